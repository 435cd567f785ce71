/*
 * Touch handler that stops map scrolling, tells the target its selection changed, and asks
 * GameStage to refresh resource display 2.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.game.GameStage;

class ConfirmListener extends InputListener {
    final ActionMenu owner;
    
    ConfirmListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        GameStage.instance.mapActor.setScrollEnabled(false);
        this.owner.target.onSelectionChanged(false, true);
        GameStage.instance.refreshResource(2);
        // Returning false means this listener gets no touchUp or drag events for this pointer.
        return false;
    }
}
