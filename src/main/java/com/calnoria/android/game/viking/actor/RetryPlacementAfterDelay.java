/*
 * Delayed callback from ShowInvalidLocation that fades the map highlights out, but only if the map
 * still reports its overlay as faded when it fires.
 */
package com.calnoria.android.game.viking.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class RetryPlacementAfterDelay implements TweenCallback
{
    final ShowInvalidLocation owner;
    
    RetryPlacementAfterDelay(final ShowInvalidLocation owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (this.owner.battleMap.overlayFaded) {
            this.owner.battleMap.fadeOutHighlights();
        }
    }
}
