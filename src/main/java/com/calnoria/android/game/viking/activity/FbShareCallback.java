/*
 * Completion handler for the "fb" map update that FbShareClickListener sends. On success it
 * dismisses the dialog and restarts the app. On error nothing happens, so the dialog stays open.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;

import org.json.JSONObject;

class FbShareCallback implements ServerApi.ApiCallback {
    final FbShareClickListener outer;
    private final ConfirmDialog dialog;

    FbShareCallback(FbShareClickListener fbShareClickListener, ConfirmDialog confirmDialog) {
        outer = fbShareClickListener;
        dialog = confirmDialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        VikingGame.getInstance().restartApp();
    }

    @Override
    public void onError(String error, Exception exception) {
    }
}
