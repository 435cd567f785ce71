/*
 * When a worker creature finishes, this callback marks it active and clears its done listener so
 * the callback runs only once. It then starts the worker's work.
 */
package garteto.battle;

import garteto.unit.CreatureActor;
import garteto.unit.WorkerController;

class ActivateWorkCallback implements CreatureActor.CreatureCallback
{
    final WorkerQueue owner;
    
    ActivateWorkCallback(WorkerQueue wq) {
        this.owner = wq;
    }
    
    @Override
    public void onFinish(final CreatureActor actor) {
        ((WorkerController)actor).setActive(true);
        actor.setDoneListener(null);
        ((WorkerController)actor).startWork();
    }
}
