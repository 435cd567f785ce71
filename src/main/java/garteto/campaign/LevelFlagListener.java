/*
 * Reacts to a click on one level flag of the campaign map by selecting that level or reporting it
 * as locked.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.battle.CampaignProgress;
import com.calnoria.android.game.viking.VikingGame;

class LevelFlagListener extends ClickListener {
    final CampaignScreen screen;
    private final int levelIndex;

    LevelFlagListener(CampaignScreen campaignScreen, int i) {
        super();
        this.screen = campaignScreen;
        this.levelIndex = i;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        // levelIndex is 0-based, so with an unlocked level of 5, indices 0 to 4 can be selected;
        // other flags show a toast through the UI thread.
        if (this.levelIndex < CampaignProgress.getInstance().getUnlockedLevel()) {
            this.screen.selectedLevel = this.levelIndex;
            this.screen.selectLevel();
        } else {
            VikingGame.getInstance().runOnUiThread(new LockedLevelMessage(this));
        }
        super.clicked(inputEvent, f, f2);
    }
}
