/*
 * Same logic as BarStateCallback: at the end of each heal-effect animation, a heal counter of 0
 * removes the effect and any other value replays it.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor2;

class BarStateCallbackAlt implements SkeletonActor2.CompletionCallback
{
    final Soldier owner;
    
    BarStateCallbackAlt(final Soldier owner) {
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
