/*
 * When the dialog it is attached to is cancelled, it asks MainActivity to dismiss dialog 14.
 */
package com.calnoria.android.game.viking.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    DialogCancelListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissDialog(14);
    }
}
