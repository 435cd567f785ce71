/*
 * Receives the outcome of the match-cost check from FindMatchListener. When there is enough, it
 * closes the screen, pays and advances the battle queue; when there is not, it shows a storage
 * warning via RetryMatchRunnable; cancel does nothing.
 */
package garteto.campaign;

import garteto.battle.BattleQueue;
import garteto.battle.CampaignProgress;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.game.HomeScreen;
import com.calnoria.android.game.viking.VikingGame;

class MatchStartCallback implements ResourceHelper.ResultCallback {
    final FindMatchListener outer;

    MatchStartCallback(FindMatchListener findMatchListener) {
        this.outer = findMatchListener;
    }

    @Override
    public void onEnough() {
        this.outer.screen.hide();
        HomeScreen.homeVisible = true;
        // Pays first, so the coin bar is refreshed with the amount of resource 2 left after
        // spending.
        ResourceHelper.spendResource(2, UserDataManager.getInstance().getTierCost(), true);
        int stored = (int) ResourceHelper.getStored(2);
        GameStage.instance.updateCoinBar(stored, 0, false, true);
        CampaignProgress.getInstance().setLevelStarted(false);
        BattleQueue.getInstance().advancePlayer(true);
    }

    @Override
    public void onNotEnough() {
        VikingGame.getInstance().runOnUiThread(new RetryMatchRunnable(this));
    }

    @Override
    public void onCancel() {
    }
}
