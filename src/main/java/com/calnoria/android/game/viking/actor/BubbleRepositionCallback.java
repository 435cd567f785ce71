/*
 * Tween callback that, when fired, snaps its BuildingBubble to the spot computed by
 * updatePosition; BuildingBubble attaches it to its intro timeline.
 */
package com.calnoria.android.game.viking.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class BubbleRepositionCallback implements TweenCallback
{
    final BuildingBubble bubble;
    
    BubbleRepositionCallback(final BuildingBubble bubble)
    {
        this.bubble = bubble;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        this.bubble.updatePosition();
    }
}
