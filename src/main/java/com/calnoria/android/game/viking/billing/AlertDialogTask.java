/*
 * Shows a one-button alert with the given message. PurchaseManager.showErrorDialog hands it to
 * runOnUiThread, so run executes on the UI thread, where dialogs must be built and shown.
 */
package com.calnoria.android.game.viking.billing;

import android.app.AlertDialog;
import android.util.Log;

class AlertDialogTask implements Runnable {
    final PurchaseManager manager;
    private final String message;

    AlertDialogTask(PurchaseManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                manager.activity.activity);
        alertDialogBuilder.setMessage(message);
        // A null listener still closes the dialog when OK is tapped.
        alertDialogBuilder.setNeutralButton("OK", null);
        Log.d("Google-IAB", "Showing alert dialog: " + message);
        alertDialogBuilder.create().show();

    }
}
