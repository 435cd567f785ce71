/*
 * Touch listener on the gift popup: a touch-down opens the gift dialog and stops the event from
 * bubbling up to the building.
 */
package garteto.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class GiftTouchListener extends InputListener
{
    final GiftCollector owner;
    
    GiftTouchListener(final GiftCollector owner) {
        super();
        this.owner = owner;
    }
    
    public boolean touchDown(final InputEvent inputEvent, final float n, final float n2, final int n3, final int n4) {
        this.owner.showGiftDialog();
        inputEvent.setBubbles(false);
        // Returning false means this listener gets no touchUp or drag events for this touch.
        return false;
    }
}
