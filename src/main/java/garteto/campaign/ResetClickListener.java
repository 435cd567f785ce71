package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import garteto.battle.BattleController;
import garteto.battle.SpawnScheduler;

class ResetClickListener extends ClickListener
{
	final FightPanel menu;
	ResetClickListener(FightPanel menu)
	{
		this.menu = menu;
	}
	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Map taps stop acting on buildings (they only deploy from here on) while the panel changes
		// to the end-battle view and combat restarts.
		menu.stage.mapActor.setTapEnabled(false);
		menu.switchToEndBattle();
		SpawnScheduler.getInstance().reset();
		BattleController.instance.startCombat();
		// Set last so the panel stays marked busy after the restart has been started.
		menu.busy=true;
	}
}
