/*
 * Tween callback that marks the soldier ready, then sends it to a random point only when the
 * default game mode is 1, no move is pending and a path exists.
 */
package garteto.unit;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;
import garteto.util.GameState;

class ActivateCallback implements TweenCallback
{
    final Soldier owner;
    
    ActivateCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int eventType, final BaseTween<?> actionEvent) {
        this.owner.ready = true;
        if (GameState.defaultMode == 1 && !this.owner.pendingMove && this.owner.path != null) {
            this.owner.moveToRandomPoint();
        }
    }
}
