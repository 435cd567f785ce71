/*
 * Closes the campaign screen when its close button is clicked; hide also clears the current
 * reference set by the constructor.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseListener extends ClickListener {
    final CampaignScreen screen;

    CloseListener(CampaignScreen campaignScreen) {
        super();
        this.screen = campaignScreen;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        this.screen.hide();
        super.clicked(inputEvent, f, f2);
    }
}
