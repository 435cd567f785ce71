/*
 * Click handler for the upgrade dialog's close button; it hides the owning dialog and does nothing
 * else.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseListener3 extends ClickListener {
	final UpgradeDialog2 owner;

	CloseListener3(UpgradeDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.hide();
	}
}
