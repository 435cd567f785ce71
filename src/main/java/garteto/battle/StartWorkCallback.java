/*
 * When the creature finishes, this callback clears its done listener so it runs only once, then
 * starts the worker's work without touching its active flag.
 */
package garteto.battle;

import garteto.unit.CreatureActor;
import garteto.unit.WorkerController;

class StartWorkCallback implements CreatureActor.CreatureCallback
{
    final WorkerQueue owner;
    
    StartWorkCallback(WorkerQueue wq) {
        this.owner = wq;
    }
    
    @Override
    public void onFinish(final CreatureActor actor) {
        actor.setDoneListener(null);
        ((WorkerController)actor).startWork();
    }
}
