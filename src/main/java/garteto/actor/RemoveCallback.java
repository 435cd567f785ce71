/*
 * Completion callback that removes the owner building's explosion skeleton once its animation
 * completes.
 */
package garteto.actor;

import garteto.actor2.SkeletonActor2;

final class RemoveCallback implements SkeletonActor2.CompletionCallback
{
    final Building owner;
    
    RemoveCallback(final Building owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        this.owner.explosionSkeleton.remove();
    }
}
