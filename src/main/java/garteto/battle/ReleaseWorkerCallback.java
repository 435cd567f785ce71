/*
 * When the worker finishes, this callback clears its retreating flag and done listener and removes
 * the actor. It then unlinks the worker from the building: the slot's worker is cleared first,
 * then the building's slot.
 */
package garteto.battle;

import garteto.actor.Building;
import garteto.actor.WorkerBuilding;
import garteto.unit.CreatureActor;
import garteto.unit.WorkerController;

class ReleaseWorkerCallback implements CreatureActor.CreatureCallback
{
    final WorkerQueue owner;
    private final Building building;
    
    ReleaseWorkerCallback(WorkerQueue wq, Building building) {
        this.owner = wq;
        this.building = building;
    }
    
    @Override
    public void onFinish(final CreatureActor actor) {
        ((WorkerController)actor).setRetreating(false);
        actor.setDoneListener(null);
        actor.remove();
        // The slot is reached through the building, so this must run before setSlot(null) drops
        // that link.
        this.building.getSlot().setWorker((WorkerController)null);
        this.building.setSlot((WorkerBuilding)null);
    }
}
