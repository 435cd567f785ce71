/*
 * Closes dialog 5 and then finishes MainActivity, so the button ends the activity rather than only
 * hiding the dialog.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class ExitDialog5ClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitDialog5ClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(5);
        activity.finish();
    }
}
