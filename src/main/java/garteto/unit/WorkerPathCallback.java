package garteto.unit;

/**
 * When the path ends, work starts at the new cell and the work cycle goes on.
 */
class WorkerPathCallback implements CreatureActor.CreatureCallback
{
    final WorkerController owner;
    
    WorkerPathCallback(final WorkerController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinish(final CreatureActor creatureActor) {
        this.owner.startWork();
    }
}
