/*
 * Handles the result of the resource check that the attack confirm dialog starts, for resource 2
 * at the current tier cost. With enough it pays the cost, hides the campaign screen and starts the
 * attack. With too little it posts a storage warning to the UI thread. A cancel does nothing.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.BattleQueue;
import garteto.battle.CampaignProgress;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.campaign.CampaignScreen;
import garteto.game.GameStage;
import garteto.game.HomeScreen;

class AttackActionListener implements ResourceHelper.ResultCallback {
    final AttackConfirmClickListener outer;

    AttackActionListener(AttackConfirmClickListener attackConfirmClickListener) {
        outer = attackConfirmClickListener;
    }

    @Override
    public void onEnough() {
        HomeScreen.homeVisible = true;
        CampaignScreen.current.hide();
        // The spend comes before the stored amount is read, so the coin bar shows the balance
        // after the cost is paid.
        ResourceHelper.spendResource(2, UserDataManager.getInstance().getTierCost(), true);
        int gold = (int) ResourceHelper.getStored(2);
        GameStage.instance.updateCoinBar(gold, 0, false, true);
        CampaignProgress.getInstance().setLevelStarted(false);
        BattleQueue.getInstance().advancePlayer(true);
        UserDataManager.getInstance().userData.shieldActiveTime = 0;
        UserDataManager.getInstance().requestRewardClaim(0, false);
    }

    @Override
    public void onNotEnough() {
        VikingGame.getInstance().runOnUiThread(new AttackRetryRunnable(this));
    }

    @Override
    public void onCancel() {
    }
}
