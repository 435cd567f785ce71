/*
 * When the animation completes, turns state 14 off on the soldier's model.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor;

class SoundToggleCallback implements SkeletonActor.CompletionListener
{
    final Soldier owner;
    
    SoundToggleCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        this.owner.model.setState(14, false);
    }
}
