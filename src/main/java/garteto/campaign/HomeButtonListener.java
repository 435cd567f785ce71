/*
 * Handles clicks on the home button: it re-enables map scrolling, ends the battle through the
 * stage's resources and marks the campaign level as not started.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import garteto.battle.CampaignProgress;
import garteto.game.GameStage;

class HomeButtonListener extends ClickListener {
	final FightPanel panel;
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		GameStage.instance.mapActor.setScrollEnabled(true);
		GameStage.instance.resources.endBattle();
		CampaignProgress.getInstance().setLevelStarted(false);
	}
	
	HomeButtonListener(FightPanel panel) {
		super();
		this.panel = panel;
	}
}
