package com.calnoria.android.game.viking.actor;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * When a move tween finishes, fades the placement highlights back in.
 */
class EndMoveCallback implements ActionCallback
{
    final BattleMap battleMap;
    
    EndMoveCallback(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void onEvent(final int type, final ActionEvent source) {
        this.battleMap.fadeInHighlights();
    }
}
