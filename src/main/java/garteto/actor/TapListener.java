/*
 * Tap listener for a building that calls onSelectionChanged(false, true) on release, unless the
 * map is being dragged.
 */
package garteto.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class TapListener extends InputListener
{
    final Building owner;
    
    TapListener(final Building owner) {
        super();
        this.owner = owner;
    }
    
    public boolean touchDown(final InputEvent inputEvent, final float n, final float n2, final int n3, final int n4) {
        // Returning true claims the touch, so this listener receives the matching touchUp.
        return true;
    }
    
    public void touchUp(final InputEvent inputEvent, final float n, final float n2, final int n3, final int n4) {
        // A touch that ends a map drag changes nothing and lets the event keep bubbling.
        if (!this.owner.gameScreen.mapActor.isDragging()) {
            this.owner.onSelectionChanged(false, true);
            inputEvent.setBubbles(false);
        }
    }
}
