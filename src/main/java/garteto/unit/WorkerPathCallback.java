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
        // Cleared first, as StartWorkCallback does, so a standing worker starts one work timer only.
        creatureActor.setDoneListener(null);
        this.owner.startWork();
    }
}
