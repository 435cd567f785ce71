package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Touch listener that puts the target building back where it was when the move began, restoring
 * tiles, coordinates, placement and grid.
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
        this.owner.target.data.x = this.owner.target.data.originalX;
        this.owner.target.data.y = this.owner.target.data.originalY;
        // Tile, pixel and placement fields are restored together so the layer below never sees a
        // mixed old and new position.
        this.owner.target.savedPosition = this.owner.target.data.originalPosition;
        this.owner.target.placementX = this.owner.target.data.originalPlacementX;
        this.owner.target.placementY = this.owner.target.data.originalPlacementY;
        this.owner.target.placementZ = this.owner.target.data.originalPlacementZ;
        // The grid and entrance are restored before the layer is refreshed, so the snap works from
        // the restored footprint.
        this.owner.target.getGrid().load(this.owner.target.data.originalGrid);
        this.owner.target.updateEntrance();
        this.owner.parentView.buildingLayer.updateBuilding(this.owner.target);
        this.owner.parentView.buildingLayer.snapBuilding(this.owner.target);
        this.owner.target.setMoving(false);
        // Leaves the menu mode once the revert is done.
        ActionMenu.mode = 0;
        return false;
    }
}
