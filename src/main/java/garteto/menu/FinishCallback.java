/*
 * Handles the result of the speed-up payment started by FinishTimeListener. If the player can pay,
 * it finishes the target's pending state change at once and records the purchase. If not, it opens
 * a FeathersDialog on the UI thread. Cancel does nothing.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.battle.WorkerQueue;
import garteto.game.GameStage;

class FinishCallback implements ResourceHelper.ResultCallback {
    private final int cost;
    final FinishTimeListener owner;
    
    FinishCallback(FinishTimeListener owner, int cost) {
        super();
        this.owner = owner;
        this.cost = cost;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onEnough() {
        // Setting the remaining time to zero and upgradeCount to upgradeStep marks the change as
        // done. This happens before the purchase is recorded and before event 25 is sent.
        this.owner.owner.target.data.stateChangeTime = 0;
        this.owner.owner.target.data.upgradeCount = this.owner.owner.target.data.upgradeStep;
        UserDataManager.getInstance().purchaseItem(this.owner.owner.target.data.userItemId, this.cost);
        GameStage.instance.notifyGameEvent(25, this.owner.owner.target.data, "general");
        GameStage.instance.mapActor.rebuildBorders();
        this.owner.owner.resetToDefault();
        // The builder text is refreshed last, after the menu reset, using the busy and total
        // worker counts.
        this.owner.owner.parentView.setBuilderText(WorkerQueue.getInstance().countBusyWorkers(), WorkerQueue.getInstance().workerCount());
    }
    
    @Override
    public void onNotEnough() {
        VikingGame.getInstance().runOnUiThread(new ShowTransparentDialogTask(this));
    }
}
