/*
 * Image drawn from an atlas region that holds a reference to a target actor, replaced each time
 * setTarget is called.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TrackingImage extends Image {

	private Actor target;

	public TrackingImage(TextureAtlas.AtlasRegion region) {
		super(region);
	}

	public void setTarget(Actor target) {
		this.target = target;
	}
}
