/*
 * Tween callback that detaches the soldier's death effect, doing nothing if the effect is null or
 * already has no parent, so a repeat call does nothing.
 */
package garteto.unit;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class OverlayRemoveCallback implements TweenCallback
{
    final Soldier owner;
    
    OverlayRemoveCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int eventType, final BaseTween<?> actionEvent) {
        if (this.owner.deathEffect != null && this.owner.deathEffect.getParent() != null) {
            this.owner.deathEffect.remove();
        }
    }
}
