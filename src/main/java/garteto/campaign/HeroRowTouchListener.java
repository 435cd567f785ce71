/*
 * Handles touches on soldier slots: when the touched actor's parent is a SoldierSlot, that slot
 * becomes the selection, the spell selection is cleared and the panel is marked busy.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.SoldierSlot;

class HeroRowTouchListener extends InputListener {
	final FightPanel panel;
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (event.getTarget().getParent() instanceof SoldierSlot) {
			panel.selectedUnit = null;
			panel.selectedHero = ((SoldierSlot)event.getTarget().getParent());
			panel.busy = true;
			panel.setSelectionActive(true);
			// Backgrounds are reset, then the selection is highlighted, then empty rows are
			// greyed, so an empty selected slot shows as disabled.
			panel.resetHeroBackgrounds();
			panel.resetUnitBackgrounds();
			panel.selectedHero.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBgSelected"));
			panel.disableHeroRows(panel.heroRows);
			panel.disableUnitRows(panel.unitRows);
		} else {
			return super.touchDown(event, x, y, pointer, button);
		}
		
		// Returning false leaves the touch unclaimed, so no touchUp or drag follows for this
		// listener.
		return false;
	}
	
	HeroRowTouchListener(FightPanel panel) {
		super();
		this.panel = panel;
	}
}
