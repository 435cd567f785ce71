/*
 * Handles the Finish Now button. If an energy task is active it asks EnergyManager to skip it;
 * otherwise, if a spell speed-up is active, it buys one; with neither, a click does nothing.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.battle.EnergyManager;
import garteto.battle.SpeedUpManager;

class SpeedupListener extends ClickListener {
	final UpgradeDialog2 owner;

	SpeedupListener(UpgradeDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (EnergyManager.getInstance().active) {
			EnergyManager.getInstance().requestSkip();
		} else if (SpeedUpManager.getInstance().active) {
			SpeedUpManager.getInstance().purchaseSpeedUp();
		}
	}
}
