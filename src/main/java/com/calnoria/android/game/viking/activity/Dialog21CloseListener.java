/*
 * Button handler that dismisses dialog 21 without the render-thread work that
 * Dialog21ConfirmListener posts.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class Dialog21CloseListener implements View.OnClickListener
{
    final MainActivity activity;
    
    Dialog21CloseListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.dismissDialog(21);
    }
}
