/*
 * Image of an atlas region whose color and alpha are set from a small set of numbered display
 * states. The image can be linked to a building, and that link is dropped when the image is
 * removed. Like CurvedArrow, it skips drawing when its box lies outside the board bounds, which it
 * reads from the static GameStage instance.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import garteto.actor.Building;
import garteto.game.GameStage;

public class TintedRegionImage extends Image {

	private float startValue;
	private float endValue;
	private boolean pulsing = false;
	private TextureAtlas.AtlasRegion region;
	private Building linkedTarget;

	public TintedRegionImage(TextureAtlas.AtlasRegion region) {
		super(new TextureRegion(region));
		this.region = region;
	}

	public TextureAtlas.AtlasRegion getRegion() {
		return region;
	}

	private void resetColor() {
		getColor().set(1, 1, 1, 1);
	}

	public void setState(int state) {
		
		// Every state starts from opaque white, so states never combine. State 5 and unknown
		// values end up opaque white.
		resetColor();

		switch (state) {
		case 0: // hidden
			getColor().a = 0;
			break;
		case 1: // dimmed
			getColor().a = 0.3f;
			setColor(Color.LIGHT_GRAY);
			break;
		case 2: // green pulse
			getColor().set(0, 1, 0, 1);
			// The pulse states turn pulsing on, and state 5 turns it off. Other states leave the
			// flag as it was.
			pulsing = true;
			break;
		case 3: // red pulse
			getColor().set(1, 0, 0, 1);
			pulsing = true;
			break;
		case 4: // red dim
			getColor().set(1, 0, 0, 0.05f);
			break;
		case 5: // stop pulse
			pulsing = false;
			break;
		case 6: // red dim
			getColor().set(1, 0, 0, 0.75f);
			break;
		case 7: // white dim
			getColor().set(1, 1, 1, 0.75f);
			break;
		case 8: // white dim
			getColor().set(1, 1, 1, 0.1f);
			break;
		}
	}

	public void setStartValue(float f) {
		startValue = f;
	}

	public void setEndValue(float f) {
		endValue = f;
	}

	public Building getLinkedTarget() {
		return linkedTarget;
	}

	public void setLinkedTarget(Building linkedTarget) {
		this.linkedTarget = linkedTarget;
	}

	@Override
	public boolean remove() {
		// Drops the building reference so a removed image no longer points at it.
		linkedTarget = null;
		return super.remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		float x = this.getX();
		float y = this.getY();

		Rectangle bounds = GameStage.instance.mapActor.getBoardBounds();

		boolean render = true;

		// skip drawing when outside the visible map area
		if (bounds != null) {

			float l = bounds.x;
			float r = bounds.x + bounds.width;
			float b = bounds.y;
			float t = bounds.y + bounds.height;

			// The image is drawn only when its unrotated box overlaps the board bounds on both
			// axes.
			if (!(x <= r) || !(y <= t) || !(x + getWidth() >= l) || !(y + getHeight() >= b)) {
				render = false;
			}
		}

		if (render) {
			super.draw(batch, parentAlpha);
		}

	}
}
