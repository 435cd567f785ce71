/*
 * Tween callback that zeroes the map's shake tick count and clears its shaking flag, so a later
 * WanderStep chain starts counting from zero again.
 */
package com.calnoria.android.game.viking.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class ResetWanderCounters implements TweenCallback
{
    final BattleMap battleMap;
    
    ResetWanderCounters(final BattleMap battleMap) {
    	this.battleMap = battleMap;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        this.battleMap.shakeTicks = 0;
        this.battleMap.shaking = false;
    }
}
