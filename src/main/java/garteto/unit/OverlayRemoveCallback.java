package garteto.unit;

import garteto.animation.ActionCallback;
import garteto.animation.ActionEvent;

/**
 * Animation callback that detaches the death effect only if it exists and is still attached.
 */
class OverlayRemoveCallback implements ActionCallback
{
    final Soldier owner;
    
    OverlayRemoveCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(final int eventType, final ActionEvent actionEvent) {
        if (this.owner.deathEffect != null && this.owner.deathEffect.getParent() != null) {
            this.owner.deathEffect.remove();
        }
    }
}
