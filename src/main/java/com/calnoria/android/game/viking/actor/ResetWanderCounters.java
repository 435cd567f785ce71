package com.calnoria.android.game.viking.actor;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Ends a shake, resetting the tick counter and clearing the shaking flag so another shake can
 * start.
 */
class ResetWanderCounters implements ActionCallback
{
    final BattleMap battleMap;
    
    ResetWanderCounters(final BattleMap battleMap) {
    	this.battleMap = battleMap;
    }
    
    @Override
    public void onEvent(final int type, final ActionEvent source) {
        this.battleMap.shakeTicks = 0;
        this.battleMap.shaking = false;
    }
}
