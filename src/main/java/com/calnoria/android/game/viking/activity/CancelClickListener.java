/*
 * "No" handler of the attack confirm dialog with no target. It only cancels the dialog, so no
 * resource check or spend follows.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
    final AttackConfirmRunnable outer;
    private final ConfirmDialog dialog;

    CancelClickListener(AttackConfirmRunnable attackConfirmRunnable, ConfirmDialog confirmDialog) {
        outer = attackConfirmRunnable;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
