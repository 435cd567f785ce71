/*
 * Takes the server's answer to the target check made before attacking back, and passes it to
 * MainActivity, which it reaches through the click listener and its runnable.
 */
package com.calnoria.android.game.viking.activity;

import garteto.campaign.FightLogDialog;
import garteto.model.FightReport;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class AttackResultCallback implements ServerApi.ApiCallback {
    final AttackWithTargetClickListener outer;
    private final FightReport target;
    private final FightLogDialog attackInfo;

    AttackResultCallback(AttackWithTargetClickListener attackWithTargetClickListener, FightReport fightreport, FightLogDialog fightlogdialog) {
        outer = attackWithTargetClickListener;
        target = fightreport;
        attackInfo = fightlogdialog;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // getString throws JSONException when either key is absent, and the exception leaves
        // onSuccess without calling the activity.
        String attack = response.getString("attack");
        String status = response.getString("status");
        // Only the exact string "1" finishes the attack with the stored report and fight log. Any
        // other value, such as "0", shows the returned status with the report's attacker name.
        if (attack.equals(String.valueOf("1"))) {
            outer.outer.activity.finishAttack(target, attackInfo);
        } else {
            outer.outer.activity.showAttackStatus(target.attackerUsername, status);
        }
    }

    @Override
    public void onError(String error, Exception exception) {
    }
}
