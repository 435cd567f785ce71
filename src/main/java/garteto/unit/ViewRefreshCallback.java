package garteto.unit;

import garteto.effect.AnimatedEffect;

/**
 * Shows the death effect when the animation completes.
 */
class ViewRefreshCallback implements AnimatedEffect.CompletionCallback
{
    final Soldier owner;
    
    ViewRefreshCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        this.owner.deathEffect.show();
    }
}
