/*
 * Dialog key listener. When the back key (code 4, KeyEvent.KEYCODE_BACK) is released, it asks
 * MainActivity to show its default dialog.
 */
package com.calnoria.android.game.viking.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity outer;

    BackKeyListener(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_UP) {
            outer.showDefaultDialog();
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // runs.
        return false;
    }
}
