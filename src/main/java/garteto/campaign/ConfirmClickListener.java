package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.CampaignProgress;

class ConfirmClickListener extends ClickListener
{
	final FightPanel menu;

	ConfirmClickListener(FightPanel menu)
	{
		this.menu = menu;
	}
	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Busy is set before either branch, so the panel stays busy even when only the dialog is
		// shown.
		menu.busy = true;
		// State 2 blocks the start: the dialog request is posted to the UI thread instead of being
		// shown from the render thread, and nothing is consumed.
		if(menu.stage.resources.getPhase()==2){
			VikingGame.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					VikingGame.getInstance().activity.showDialog(21);		
				}
			});
		}
		else{
			// Resources are consumed before the level is marked as not started.
			menu.stage.resources.startCombat();
			CampaignProgress.getInstance().setLevelStarted(false);
		}
	}
}
