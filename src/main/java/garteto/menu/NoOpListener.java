/*
 * Touch listener that does nothing on a touch and returns false, so scene2d sends it no later
 * touchUp or drag events for that pointer.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class NoOpListener extends InputListener {
    final ActionMenu owner;
    
     NoOpListener(final ActionMenu actionMenu) {
        super();
        this.owner = actionMenu;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        return false;
    }
}
