package com.calnoria.android.game.viking.actor;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * When the intro animation ends, snaps the bubble onto the building's current position in case the
 * building moved meanwhile.
 */
class BubbleRepositionCallback implements ActionCallback
{
    final BuildingBubble bubble;
    
    BubbleRepositionCallback(final BuildingBubble bubble)
    {
        this.bubble = bubble;
    }
    
    @Override
    public void onEvent(final int type, final ActionEvent source) {
        this.bubble.updatePosition();
    }
}
