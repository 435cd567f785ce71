/*
 * Tween callback that asks its BattleMap to fade the highlights back in when the tween it is
 * attached to fires it.
 */
package com.calnoria.android.game.viking.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class EndMoveCallback implements TweenCallback
{
    final BattleMap battleMap;
    
    EndMoveCallback(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        this.battleMap.fadeInHighlights();
    }
}
