/*
 * When the animation completes, runs an attack tick with the time since the last mark, then moves
 * the mark: elapsedTime 3.5 and pendingTime 2 give 1.5.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor;

class DeltaCallback implements SkeletonActor.CompletionListener
{
    final Soldier owner;
    
    DeltaCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        this.owner.attackTick(this.owner.elapsedTime - this.owner.pendingTime);
        this.owner.pendingTime = this.owner.elapsedTime;
    }
}
