/*
 * Closes dialog 6 and then finishes MainActivity, so the button ends the activity rather than only
 * hiding the dialog.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class ExitDialog6ClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitDialog6ClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dismissDialog(6);
        this.activity.finish();
    }
}
