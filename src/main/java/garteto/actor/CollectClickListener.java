/*
 * Handles taps on a collector's loot bubble. touchUp is ignored while the map is being dragged;
 * otherwise it runs a claim and lets the event bubble only when the matching storage is full.
 */
package garteto.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CollectClickListener extends InputListener {
	final CollectibleActor collectible;

	CollectClickListener(CollectibleActor collectible) {
		this.collectible = collectible;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the touch, which scene2d needs before it delivers touchUp to this
		// listener.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (!collectible.gameScreen.mapActor.isDragging()) {
            collectible.onSelectionChanged(false, true);
            if (collectible.canBeSelected()) { 
                event.setBubbles(true);
            } else {
                event.setBubbles(false);
            }
		}
	}
}
