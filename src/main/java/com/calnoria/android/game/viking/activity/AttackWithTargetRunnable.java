/*
 * Builds and shows the shield-loss confirm dialog for attacking back the attacker of a given
 * FightReport. It carries the report and the fight log dialog so the "Yes" handler can pass them
 * on to AttackResultCallback. "No" only cancels the dialog.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.FightLogDialog;
import garteto.model.FightReport;

class AttackWithTargetRunnable implements Runnable {
    final MainActivity activity;
    private final FightReport target;
    private final FightLogDialog attackInfo;

    AttackWithTargetRunnable(MainActivity mainActivity, FightReport fightreport, FightLogDialog fightlogdialog) {
        activity = mainActivity;
        target = fightreport;
        attackInfo = fightlogdialog;
    }

    @Override
    public void run() {
        ConfirmDialog confirmdialog = new ConfirmDialog(activity);
        confirmdialog.setItemName("");
        confirmdialog.getSkipButton().setBackgroundResource(R.drawable.xml_green_button_select);
        confirmdialog.getSkipButton().setPadding(18, 5, 18, 5);
        confirmdialog.getBuyButton().setBackgroundResource(R.drawable.xml_red_button_select);
        confirmdialog.getBuyButton().setPadding(18, 5, 18, 5);
        confirmdialog.setExplainText("You will lose your shield if you attack. Are you sure you want to attack?");
        // As in the dialog with no target, "Yes" is on the green skip button and "No" is on the
        // red buy button, so the action that confirms the attack is set through setSkipButton.
        confirmdialog.setSkipButton("Yes", new AttackWithTargetClickListener(this, target, confirmdialog,
                attackInfo));
        confirmdialog.setBuyButton("No", new CancelAttackClickListener(this, confirmdialog));
        confirmdialog.show();
    }
}
