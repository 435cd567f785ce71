/*
 * Touch handler that casts the target's data to MapTask, starts a claim for it through
 * ItemManager, and then resets the action menu.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.battle.ItemManager;
import garteto.model.MapTask;

class InfoListener extends InputListener {
    final ActionMenu owner;
    
    InfoListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Precondition: the target's data must be a MapTask, or the cast throws
        // ClassCastException.
        ItemManager.getInstance().beginClaim((MapTask) this.owner.target.data);
        this.owner.resetToDefault();
        return false;
    }
}
