/*
 * Cancels a move of the menu's target. It restores the target's grid position from startX and
 * startY, updates its entrance, finishes the move on the map, occupies its footprint again, and
 * sets ActionMenu.mode to 0.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CancelMoveListener extends InputListener {
    final ActionMenu owner;
    
    CancelMoveListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The position is restored before updateEntrance and occupyFootprint, so both calls act on
        // the starting tile and not on the dragged one.
        this.owner.target.data.gridX = this.owner.target.data.startX;
        this.owner.target.data.gridY = this.owner.target.data.startY;
        this.owner.target.updateEntrance();
        this.owner.parentView.mapActor.finishUnitMove(this.owner.target);
        this.owner.parentView.mapActor.occupyFootprint(this.owner.target);
        this.owner.target.setMoving(false);
        ActionMenu.mode = 0;
        return false;
    }
}
