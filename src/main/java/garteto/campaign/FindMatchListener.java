/*
 * Handles the Find a Match button, choosing between starting matchmaking directly and first
 * checking the tier match cost.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import com.calnoria.android.game.viking.VikingGame;

class FindMatchListener extends ClickListener {
    final CampaignScreen screen;

    FindMatchListener(CampaignScreen campaignScreen) {
        super();
        this.screen = campaignScreen;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        // With an active shield and no dialog showing, matchmaking starts without a cost check;
        // otherwise the tier cost in resource 2 is checked and MatchStartCallback handles the
        // result.
        if (UserDataManager.getInstance().userData.shieldActiveTime > 0 && !GameStage.instance.currentDialog.isActive()) {
            VikingGame.getInstance().activity.findMatch();
        } else {
            ResourceHelper.checkResource(2, UserDataManager.getInstance().getTierCost(), new MatchStartCallback(this));
        }
        super.clicked(inputEvent, f, f2);
    }
}
