/*
 * Click handler bound at construction to one SpellFactoryDialog; each click calls that dialog's
 * reset, and the listener keeps no other state.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Returns the owning dialog to its initial view by calling reset on click.
 */
class SecondOptionListener extends ClickListener {
	final SpellFactoryDialog owner;

	SecondOptionListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.reset();

	}
}
