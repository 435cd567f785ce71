package com.calnoria.android.game.viking.actor;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Two seconds after an invalid placement, hides the highlights again if they are still shown.
 */
class RetryPlacementAfterDelay implements ActionCallback
{
    final ShowInvalidLocation owner;
    
    RetryPlacementAfterDelay(final ShowInvalidLocation owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int type, final ActionEvent source) {
        if (this.owner.battleMap.overlayFaded) {
            this.owner.battleMap.fadeOutHighlights();
        }
    }
}
