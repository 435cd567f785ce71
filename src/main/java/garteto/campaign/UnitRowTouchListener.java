/*
 * Handles touches on spell slots: when the touched actor's parent is a BirdSlot, that slot becomes
 * the selection, the soldier selection is cleared and the panel is marked busy.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.BirdSlot;

class UnitRowTouchListener extends InputListener {
	final FightPanel panel;
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (event.getTarget().getParent() instanceof BirdSlot) {
			panel.selectedHero = null;
			panel.selectedUnit = ((BirdSlot)event.getTarget().getParent());
			panel.busy = true;
			panel.setSelectionActive(true);
			// Both row sets are reset before highlighting and greyed after it, so an empty
			// selected slot shows as disabled.
			panel.resetUnitBackgrounds();
			panel.resetHeroBackgrounds();
			panel.selectedUnit.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBgSelected"));
			panel.disableUnitRows(panel.unitRows);
			panel.disableHeroRows(panel.heroRows);
		} else {
			return super.touchDown(event, x, y, pointer, button);
		}
		
		// Returning false leaves the touch unclaimed, so no touchUp or drag follows for this
		// listener.
		return false;
	}
	
	UnitRowTouchListener(FightPanel panel) {
		super();
		this.panel = panel;
	}
}
