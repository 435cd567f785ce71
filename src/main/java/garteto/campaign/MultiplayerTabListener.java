/*
 * Switches the screen to the multiplayer tab: the panel is shown over the map, and clearing
 * singleSelected stops MapPanListener from panning the map underneath.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MultiplayerTabListener extends ClickListener {
    final CampaignScreen screen;

    MultiplayerTabListener(CampaignScreen campaignScreen) {
        super();
        this.screen = campaignScreen;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        this.screen.singleSelected = false;
        this.screen.panelGroup.setVisible(true);
        super.clicked(inputEvent, f, f2);
    }
}
