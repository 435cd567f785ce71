/*
 * Turns horizontal touch drags on the campaign screen into map scrolling and leaves the last drag
 * step in scrollVelocity for act to continue as a fling.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class MapPanListener extends InputListener {
    final CampaignScreen screen;
    /**
     * x of the previous touch event in the screen's local coordinates.
     */
    float lastX = 0.0f;

    MapPanListener(CampaignScreen campaignScreen) {
        super();
        this.screen = campaignScreen;
    }

    @Override
    public boolean touchDown(InputEvent inputEvent, float f, float f2, int i, int i2) {
        this.lastX = f;
        // Returning true makes scene2d send the following drag and up events to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent inputEvent, float f, float f2, int i, int i2) {
        this.screen.dragging = false;
        super.touchUp(inputEvent, f, f2, i, i2);
    }

    @Override
    public void touchDragged(InputEvent inputEvent, float f, float f2, int i) {
        if (this.screen.singleSelected) {
            this.screen.dragging = true;
            this.screen.scrollVelocity = f - this.lastX;
            this.lastX = f;
            this.screen.mapGroup.moveBy(this.screen.scrollVelocity, 0.0f);
        }
        super.touchDragged(inputEvent, f, f2, i);
    }
}
