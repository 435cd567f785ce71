package garteto.unit;

import garteto.effect.AnimatedEffect;

/**
 * Does the same as BarStateCallback: with no heals it removes the effect, otherwise it replays it.
 */
class BarStateCallbackAlt implements AnimatedEffect.CompletionCallback
{
    final Soldier owner;
    
    BarStateCallbackAlt(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        if (this.owner.activeHeals == 0) {
            this.owner.healEffect.remove();
        }
        else {
            this.owner.healEffect.replay();
        }
    }
}
