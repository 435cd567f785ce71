/*
 * Runnable that finishes a building's state change after the server call succeeds; ReceiveCallback
 * posts it to the render thread. It spends the resource and refreshes that resource's display,
 * then fires game event 38 with the building's data. Next it locks the data and occupies the
 * building's map footprint, then stops the building moving and updates its entrance. Finally it
 * applies the new stats, clears the HUD, completes the unit move on the map and schedules an
 * upgrade notification.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.model.BuildingStats;
import garteto.game.GameStage;
import garteto.util.NotificationScheduler;

class CompleteBuildingTask implements Runnable
{
    final ReceiveCallback task;
    private final int row;
    private final int column;
    private final BuildingStats reward;
    
    CompleteBuildingTask(final ReceiveCallback task, final int row, final int column, final BuildingStats reward) {
        super();
        this.task = task;
        this.row = row;
        this.column = column;
        this.reward = reward;
    }
    
    @Override
    public void run() {
        ResourceHelper.spendResource(this.row, this.column, true);
        GameStage.instance.refreshResource(this.row);
        GameStage.instance.notifyGameEvent(38, this.task.owner.data, null);
        this.task.owner.data.locked = true;
        this.task.owner.gameScreen.mapActor.occupyFootprint(this.task.owner);
        this.task.owner.setMoving(false);
        this.task.owner.updateEntrance();
        this.task.owner.applyUpgrade(this.reward);
        this.task.owner.onSelectionChanged(true, false);
        this.task.owner.onDestroy();
        this.task.owner.gameScreen.hud.clear();
        this.task.owner.gameScreen.mapActor.finishUnitMove(this.task.owner);
        // The notification reads stateChangeTime, name and userItemId after applyUpgrade has run
        // above, so any change it makes to them is reflected.
        NotificationScheduler.scheduleUpgrade(VikingGame.getInstance().activity, this.task.owner.data.stateChangeTime, this.task.owner.data.name, this.task.owner.data.userItemId);
    }
}
