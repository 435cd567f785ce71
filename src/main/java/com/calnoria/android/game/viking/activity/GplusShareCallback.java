/*
 * Completion handler for the "gplus" map update that GplusShareClickListener sends. On success it
 * dismisses the restore choice dialog and restarts the app. On error nothing happens, so the
 * dialog stays open.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;

import org.json.JSONObject;

class GplusShareCallback implements ServerApi.ApiCallback {
    final GplusShareClickListener outer;
    private final ConfirmDialog dialog;

    GplusShareCallback(GplusShareClickListener gplusShareClickListener, ConfirmDialog confirmDialog) {
        outer = gplusShareClickListener;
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
