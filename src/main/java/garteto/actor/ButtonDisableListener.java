/*
 * Timer finish listener that makes the owning gift collector's gift button ignore touches; when no
 * button has been set, it does nothing.
 */
package garteto.actor;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import garteto.util.ActionTimer;

final class ButtonDisableListener implements ActionTimer.FinishListener
{
    final GiftCollector owner;
    
    ButtonDisableListener(final GiftCollector owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        if (this.owner.giftButton != null) {
            this.owner.giftButton.setTouchable(Touchable.disabled);
        }
    }
}
