/*
 * Starts the selected campaign level when the Attack! button is clicked, then closes the campaign
 * screen.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.battle.CampaignProgress;
import garteto.game.HomeScreen;

class AttackListener extends ClickListener {
    final CampaignScreen screen;

    AttackListener(CampaignScreen campaignScreen) {
        super();
        this.screen = campaignScreen;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        // battleStarted blocks repeated starts until CampaignScreen.show resets it; the
        // level-started flag is set before startLevel receives the 0-based selectedLevel.
        if (!this.screen.battleStarted) {
            this.screen.battleStarted = true;
            HomeScreen.homeVisible = true;
            CampaignProgress.getInstance().setLevelStarted(true);
            CampaignProgress.getInstance().startLevel(this.screen.selectedLevel);
            this.screen.hide();
            super.clicked(inputEvent, f, f2);
        }
    }
}
