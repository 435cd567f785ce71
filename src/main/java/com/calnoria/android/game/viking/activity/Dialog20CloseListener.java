/*
 * Button handler that only dismisses dialog 20, the dialog that BuyClickListener opens when no
 * worker is free.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class Dialog20CloseListener implements View.OnClickListener
{
    final MainActivity activity;
    
    Dialog20CloseListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.dismissDialog(20);
    }
}
