/*
 * Click handler for the "Yes" button of the attack confirm dialog that has no target. It asks
 * ResourceHelper whether resource 2 covers the current tier cost, and AttackActionListener gets
 * the answer. Then it dismisses the dialog.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;

class AttackConfirmClickListener implements View.OnClickListener {
    final AttackConfirmRunnable outer;
    private final ConfirmDialog dialog;

    AttackConfirmClickListener(AttackConfirmRunnable attackConfirmRunnable, ConfirmDialog confirmDialog) {
        outer = attackConfirmRunnable;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        ResourceHelper.checkResource(2, UserDataManager.getInstance().getTierCost(),
                new AttackActionListener(this));
        dialog.dismiss();
    }
}
