package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Touch listener that puts the target building back where it was when the move began, restoring
 * its tile, position and footprint.
 */
class RevertStatsListener extends InputListener {
    
    final ActionMenu owner;
    
     RevertStatsListener(final ActionMenu actionMenu) {
        super();
        this.owner = actionMenu;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        this.owner.target.data.gridX = this.owner.target.data.startX;
        this.owner.target.data.gridY = this.owner.target.data.startY;
        // The actor's position comes back from the restored tile; the walk point is the item's
        // own, as when the building was placed.
        this.owner.target.savedPosition = this.owner.target.data.walkPoint1;
        this.owner.parentView.mapActor.moveUnitTo(this.owner.target, this.owner.target.data.gridX, this.owner.target.data.gridY);
        this.owner.target.updateEntrance();
        // The footprint is taken again at the restored tile and the move cells are hidden.
        this.owner.parentView.mapActor.occupyFootprint(this.owner.target);
        this.owner.parentView.mapActor.finishUnitMove(this.owner.target);
        this.owner.target.setMoving(false);
        // Leaves the menu mode once the revert is done.
        ActionMenu.mode = 0;
        return false;
    }
}
