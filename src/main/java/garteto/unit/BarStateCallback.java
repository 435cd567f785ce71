/*
 * When the heal effect's animation completes, a heal counter of 0 removes the effect, and any
 * other value restarts it, so it keeps looping.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor2;

class BarStateCallback implements SkeletonActor2.CompletionCallback
{
    final Soldier owner;
    
    BarStateCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        if (this.owner.healCounter == 0) {
            this.owner.healEffect.remove();
        }
        else {
            this.owner.healEffect.restartAnimation();
        }
    }
}
