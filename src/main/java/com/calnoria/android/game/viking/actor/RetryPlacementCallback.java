package com.calnoria.android.game.viking.actor;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Fades the highlights out again, but only if they are still faded in.
 */
class RetryPlacementCallback implements ActionCallback
{
    final BattleMap battleMap;
    
    RetryPlacementCallback(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void onEvent(final int type, final ActionEvent source) {
        if (this.battleMap.overlayFaded) {
            this.battleMap.fadeOutHighlights();
        }
    }
}
