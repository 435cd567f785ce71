/*
 * When the animation completes, pauses the soldier's death effect, which must be non-null by then.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor2;

class ViewRefreshCallback implements SkeletonActor2.CompletionCallback
{
    final Soldier owner;
    
    ViewRefreshCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        this.owner.deathEffect.pause();
    }
}
