package garteto.unit;

import garteto.animation.ActionCallback;
import garteto.animation.ActionEvent;

/**
 * Delayed explode callback that does nothing once the battle has finished.
 */
class ExplodeCallback implements ActionCallback
{
    final KamikazeUnit owner;
    
    ExplodeCallback(final KamikazeUnit owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int eventType, final ActionEvent actionEvent) {
        if (!this.owner.level.battleController.isFinished()) {
            this.owner.explode();
        }
    }
}
