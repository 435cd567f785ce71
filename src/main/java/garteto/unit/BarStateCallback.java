package garteto.unit;

import garteto.effect.AnimatedEffect;

/**
 * Completion callback: with no active heals the heal effect is removed, otherwise it replays.
 */
class BarStateCallback implements AnimatedEffect.CompletionCallback
{
    final Soldier owner;
    
    BarStateCallback(final Soldier owner) {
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
