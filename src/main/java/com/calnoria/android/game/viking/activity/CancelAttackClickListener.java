/*
 * "No" handler of the confirm dialog for a targeted attack. It only cancels the dialog, so no
 * server check, reward claim or attack follows.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class CancelAttackClickListener implements View.OnClickListener {
    final AttackWithTargetRunnable outer;
    private final ConfirmDialog dialog;

    CancelAttackClickListener(AttackWithTargetRunnable attackWithTargetRunnable, ConfirmDialog confirmDialog) {
        outer = attackWithTargetRunnable;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
