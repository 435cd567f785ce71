/*
 * When a path finishes, clears the soldier's pending-move flag and schedules its next move after
 * moveDelay.
 */
package garteto.unit;

class ResumeCallback implements CreatureActor.CreatureCallback
{
    final Soldier owner;
    
    ResumeCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinish(final CreatureActor creatureActor) {
        this.owner.pendingMove = false;
        this.owner.moveAfter(this.owner.moveDelay);
    }
}
