/*
 * Handler for the restore dialog button labelled with the current level. It sends MainActivity's
 * userId, reached through RestoreStatusRunnable and RestoreStatusCallback, with the "gplus" tag.
 * GplusShareCallback closes the dialog on success.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;

class GplusShareClickListener implements View.OnClickListener {
    final RestoreStatusRunnable outer;
    private final ConfirmDialog dialog;

    GplusShareClickListener(RestoreStatusRunnable restoreStatusRunnable, ConfirmDialog confirmDialog) {
        outer = restoreStatusRunnable;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        ServerApi.updateGooglePlusOrFbMap(outer.outer.activity.userId, "gplus", new GplusShareCallback(this, dialog));
    }
}
