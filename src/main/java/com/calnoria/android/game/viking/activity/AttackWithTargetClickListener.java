/*
 * "Yes" handler of the confirm dialog for attacking the attacker named in a FightReport. It asks
 * the server to check that user, with "-1" as the second argument. The reply goes to
 * AttackResultCallback together with the report and the fight log.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.FightLogDialog;
import garteto.game.HomeScreen;
import garteto.model.FightReport;
import garteto.api2.ServerApi;

class AttackWithTargetClickListener implements View.OnClickListener {
    final AttackWithTargetRunnable outer;
    private final FightReport target;
    private final ConfirmDialog dialog;
    private final FightLogDialog attackInfo;

    AttackWithTargetClickListener(AttackWithTargetRunnable attackWithTargetRunnable, FightReport fightreport, ConfirmDialog confirmDialog, FightLogDialog fightlogdialog) {
        outer = attackWithTargetRunnable;
        target = fightreport;
        dialog = confirmDialog;
        attackInfo = fightlogdialog;
    }

    @Override
    public void onClick(View v) {
        HomeScreen.homeVisible = true;
        ServerApi.checkUser(target.attackerId, "-1",
                new AttackResultCallback(this, target, attackInfo));
        // The reward claim and the dialog cancel do not depend on the check result; they run as
        // soon as checkUser returns.
        UserDataManager.getInstance().requestRewardClaim(0, false);
        dialog.cancel();
    }
}
