/*
 * Sends its message with the "fb" tag to ServerApi.updateGooglePlusOrFbMap. The dialog is not
 * closed here; FbShareCallback closes it once the server reports success.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;

class FbShareClickListener implements View.OnClickListener {
    final RestoreTask outer;
    private final String message;
    private final ConfirmDialog dialog;

    FbShareClickListener(RestoreTask restoreTask, String str, ConfirmDialog confirmDialog) {
        outer = restoreTask;
        message = str;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        ServerApi.updateGooglePlusOrFbMap(message, "fb", new FbShareCallback(this, dialog));
    }
}
