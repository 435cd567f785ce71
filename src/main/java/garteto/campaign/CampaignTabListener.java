/*
 * Switches the screen to the campaign tab: singleSelected lets MapPanListener pan the map, and the
 * multiplayer panel over the map is hidden.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CampaignTabListener extends ClickListener {
    final CampaignScreen screen;

    CampaignTabListener(CampaignScreen campaignScreen) {
        super();
        this.screen = campaignScreen;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        this.screen.singleSelected = true;
        this.screen.panelGroup.setVisible(false);
        super.clicked(inputEvent, f, f2);
    }
}
