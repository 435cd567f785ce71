/*
 * Handles the outcome of a resource check before a building state change. With enough resources,
 * it hides the progress dialog and, if a worker is free, requests the upgrade at the given level
 * with the building's state change cost. If no worker is free, it has the UI thread show dialog
 * 20. With too little, it picks a UI-thread task by the reward's currency. Coin and elixir get
 * storage warnings, feather gets the feathers dialog, and cancel does nothing.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.battle.WorkerQueue;
import garteto.campaign.GameDialog;
import garteto.model.BuildingStats;

final class RewardCallback implements ResourceHelper.ResultCallback
{
    final Building owner;
    private final GameDialog progress;
    private final int level;
    private final BuildingStats reward;
    
    RewardCallback(final Building owner, final GameDialog progress, final int level, final BuildingStats reward) {
        super();
        this.owner = owner;
        this.progress = progress;
        this.level = level;
        this.reward = reward;
    }
    
    @Override
    public void onCancel() {
    }
    
    /**
     * The upgrade is requested only when hasFreeWorker is true. Walls and resource buildings do
     * not get a worker assigned.
     */
    @Override
    public void onEnough() {
        this.progress.hide();
        if (WorkerQueue.getInstance().hasFreeWorker()) {
            this.owner.requestUpgrade(this.level, this.owner.data.stateChangeCost);
            if (!this.owner.data.type.equals("wall") && !(this.owner instanceof ResourceBuilding)) {
                WorkerQueue.getInstance().assignWorker(this.owner, true);
            }
        }
        else {
            VikingGame.getInstance().runOnUiThread(new ShowDialogTask(this));
        }
    }
    
    @Override
    public void onNotEnough() {
        // Any currency other than coin, feather and elixir leads to nothing being shown.
        if (this.reward.stateChangeCurrency.equals("coin")) {
            VikingGame.getInstance().activity.runOnUiThread(new ShowCoinRewardTask(this, this.reward));
        }
        else if (this.reward.stateChangeCurrency.equals("feather")) {
            VikingGame.getInstance().activity.runOnUiThread(new ShowTransparentDialogTask(this));
        }
        else if (this.reward.stateChangeCurrency.equals("elixir")) {
            VikingGame.getInstance().activity.runOnUiThread(new ShowElixirRewardTask(this, this.reward));
        }
    }
}
