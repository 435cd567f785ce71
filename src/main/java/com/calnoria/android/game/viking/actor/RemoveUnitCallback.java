/*
 * Tween callback that, when fired, takes a soldier off the stage and then reports the removal to
 * the battle screen's resources, in that order.
 */
package com.calnoria.android.game.viking.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;
import garteto.unit.Soldier;

class RemoveUnitCallback implements TweenCallback
{
    final BattleMap battleMap;
    private final Soldier unit;
    
    RemoveUnitCallback(final BattleMap battleMap, final Soldier unit) {
        this.battleMap = battleMap;
    	this.unit = unit;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        this.unit.remove();
        this.battleMap.battleScreen.resources.onUnitRemoved(this.unit);
    }
}
