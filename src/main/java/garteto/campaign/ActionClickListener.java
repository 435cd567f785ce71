/*
 * Click listener that closes its owning GameDialog by calling hide whenever the actor it is
 * attached to is clicked.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ActionClickListener extends ClickListener {
	final GameDialog owner;

	ActionClickListener(GameDialog gameDialog) {
		this.owner = gameDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		owner.hide();

	}
}
