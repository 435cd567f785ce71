/*
 * When the creature's path finishes and no move is pending, drops the soldier's path and schedules
 * its next move after moveDelay.
 */
package garteto.unit;

class ConditionalResumeCallback implements CreatureActor.CreatureCallback
{
    final Soldier owner;
    
    ConditionalResumeCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinish(final CreatureActor creatureActor) {
        if (!this.owner.pendingMove) {
            this.owner.path = null;
            this.owner.moveAfter(this.owner.moveDelay);
        }
    }
}
