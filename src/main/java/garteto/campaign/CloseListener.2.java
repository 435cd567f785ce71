package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the owning spell factory dialog on click; holds no state of its own.
 */
class CloseListener extends ClickListener {

	final SpellFactoryDialog owner;

	CloseListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.hide();
	}
}
