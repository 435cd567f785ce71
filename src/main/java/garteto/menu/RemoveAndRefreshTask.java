/*
 * Runnable that removes the menu's target from the game. It resets the buttons, takes the target
 * out of the worker list, refreshes the builder count text, and destroys the unit on the map.
 */
package garteto.menu;

import garteto.actor.SmithyBuilding;
import garteto.actor.WallBuilding;
import garteto.battle.WorkerQueue;
import garteto.game.GameStage;

class RemoveAndRefreshTask implements Runnable {
    final CancelTouchListener owner;
    
    RemoveAndRefreshTask(CancelTouchListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // With no GameStage, the whole body is skipped, so the worker list and map stay unchanged.
        if (GameStage.instance != null) {
            GameStage.instance.resetButtons();
            WorkerQueue.getInstance().getWorkers().remove(this.owner.owner.target);
            // The builder text is set only after the target has left the worker list.
            this.owner.owner.parentView.setBuilderText(WorkerQueue.getInstance().countBusyWorkers(), WorkerQueue.getInstance().workerCount());
            // Walls pass true to destroyUnit, so the walls around are re-joined, and every other building passes false.
            if (this.owner.owner.target instanceof WallBuilding) {
                this.owner.owner.parentView.mapActor.destroyUnit(this.owner.owner.target, true);
            } else {
                this.owner.owner.parentView.mapActor.destroyUnit(this.owner.owner.target, false);
            }
            if (this.owner.owner.target instanceof SmithyBuilding) {}
        }
    }
}
