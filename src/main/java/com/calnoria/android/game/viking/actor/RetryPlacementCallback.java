/*
 * Tween callback holding the BattleMap directly that fades its highlights out when fired, and does
 * nothing while overlayFaded is false.
 */
package com.calnoria.android.game.viking.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class RetryPlacementCallback implements TweenCallback
{
    final BattleMap battleMap;
    
    RetryPlacementCallback(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (this.battleMap.overlayFaded) {
            this.battleMap.fadeOutHighlights();
        }
    }
}
