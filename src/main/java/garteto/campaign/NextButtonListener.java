/*
 * Handles clicks on the next button: unless the panel is busy, it asks ResourceHelper to check the
 * tier cost in type 2 with a FightCallback, then sets busy.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;

class NextButtonListener extends ClickListener {
	final FightPanel panel;

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (!panel.busy) {
			ResourceHelper.checkResource(2, UserDataManager.getInstance().getTierCost(), new FightCallback(this));	
			panel.busy = true;
		}
	}
	
	NextButtonListener(FightPanel panel) {
		super();
		this.panel = panel;
	}
}
