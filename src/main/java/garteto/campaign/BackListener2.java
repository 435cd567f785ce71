/*
 * Click handler that calls the owner's reset, which discards the dialog's groups, including any
 * open detail view, and builds them again.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackListener2 extends ClickListener {
	final UpgradeDialog2 owner;

	BackListener2(UpgradeDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.reset();
		
	}
}
