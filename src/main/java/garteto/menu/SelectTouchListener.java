/*
 * Touch handler that picks up the target for moving. It marks the target as moving, opens the
 * confirm menu, and frees its footprint on the map. It then reports a pick-up or a put-down,
 * depending on whether the footprint is free.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SelectTouchListener extends InputListener {
    final ActionMenu owner;
    
    SelectTouchListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        event.setBubbles(false);
        this.owner.target.setMoving(true);
        this.owner.showConfirmMenu(this.owner.target);
        // The footprint is cleared before the free check, so the target's own tiles don't count as
        // blocking it.
        this.owner.parentView.mapActor.clearFootprint(this.owner.target, true);
        if (this.owner.parentView.mapActor.isFootprintFree(this.owner.target)) {
            this.owner.parentView.mapActor.onUnitPickedUp(this.owner.target);
        } else {
            this.owner.parentView.mapActor.onUnitPutDown(this.owner.target);
        }
        return false;
    }
}
