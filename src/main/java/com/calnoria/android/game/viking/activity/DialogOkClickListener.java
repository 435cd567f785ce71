/*
 * "Ok" handler of the text dialog that ShowTextDialogRunnable builds. It clears
 * HomeScreen.homeVisible and cancels the dialog stored in the activity's genericDialog field.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.game.HomeScreen;

class DialogOkClickListener implements View.OnClickListener {
    final ShowTextDialogRunnable outer;

    DialogOkClickListener(ShowTextDialogRunnable showTextDialogRunnable) {
        outer = showTextDialogRunnable;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.homeVisible = false;
        // The field is read at click time, so this cancels whichever dialog was stored in it last.
        outer.activity.genericDialog.cancel();
    }
}
