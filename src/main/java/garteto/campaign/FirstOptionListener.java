/*
 * Click handler bound at construction to one SpellFactoryDialog; every click calls that dialog's
 * hide, so each listener serves only the dialog it was built with.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the owning spell factory dialog on click; holds no state of its own.
 */
class FirstOptionListener extends ClickListener {

	final SpellFactoryDialog owner;

	FirstOptionListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.hide();
	}
}
