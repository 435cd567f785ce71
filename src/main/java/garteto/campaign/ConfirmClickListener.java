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
		// During the fight (phase 2) the player confirms first (dialog 21, posted to the UI thread
		// instead of being shown from the render thread); before it the battle ends at once.
		if(menu.stage.resources.getPhase()==2){
			VikingGame.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					VikingGame.getInstance().activity.showDialog(21);		
				}
			});
		}
		else{
			// The battle ends before the level is marked as not started.
			menu.stage.resources.endBattle();
			CampaignProgress.getInstance().setLevelStarted(false);
		}
	}
}
