/*
 * Button handler whose only effect is dismissing dialog 18 through the stored MainActivity.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class Dialog18CloseListener implements View.OnClickListener
{
    final MainActivity activity;
    
    Dialog18CloseListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.dismissDialog(18);
    }
}
