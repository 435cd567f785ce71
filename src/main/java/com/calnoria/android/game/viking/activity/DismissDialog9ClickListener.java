/*
 * Closes dialog 9 and then asks VikingGame to restart the app.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

class DismissDialog9ClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialog9ClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(9);
        VikingGame.getInstance().restartApp();
    }
}
