/*
 * Touch handler that ends a move where the target now stands. It locks the target's data, occupies
 * its footprint, stops its movement, updates its entrance, finishes the move, and sets
 * ActionMenu.mode to 0.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class MarkDoneListener extends InputListener {
    final ActionMenu owner;
    
    MarkDoneListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Unlike CancelMoveListener, this keeps gridX and gridY, so the target stays at the
        // dragged position.
        this.owner.target.data.locked = true;
        this.owner.parentView.mapActor.occupyFootprint(this.owner.target);
        this.owner.target.setMoving(false);
        this.owner.target.updateEntrance();
        this.owner.parentView.mapActor.finishUnitMove(this.owner.target);
        ActionMenu.mode = 0;
        return true;
    }
}
