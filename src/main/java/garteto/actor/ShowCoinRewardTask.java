/*
 * Runnable that shows the storage warning for the reward's state change cost with argument 2;
 * RewardCallback runs it on the UI thread when coin is short.
 */
package garteto.actor;

import garteto.battle.ResourceHelper;
import garteto.model.BuildingStats;

final class ShowCoinRewardTask implements Runnable
{
    final RewardCallback owner;
    private final BuildingStats reward;
    
    ShowCoinRewardTask(final RewardCallback owner, final BuildingStats reward) {
        super();
        this.owner = owner;
        this.reward = reward;
    }
    
    @Override
    public void run() {
        ResourceHelper.showStorageWarning(this.reward.stateChangeCost, 2);
    }
}
