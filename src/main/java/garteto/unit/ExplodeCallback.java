/*
 * Tween callback fired after the delay that KamikazeUnit.reset2 schedules; it explodes the unit
 * unless the game's resources report isFinished().
 */
package garteto.unit;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class ExplodeCallback implements TweenCallback
{
    final KamikazeUnit owner;
    
    ExplodeCallback(final KamikazeUnit owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int eventType, final BaseTween<?> actionEvent) {
        if (!this.owner.gameState.resources.isFinished()) {
            this.owner.explode();
        }
    }
}
