/*
 * Drawn by scene2d each frame. draw picks the region from pressed, which the touch listener added
 * in the constructor updates, and callers set tapListener.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A HUD button drawn from two regions, the second while pressed; a press that starts inside it
 * calls tapListener on release (PressTouchListener). Its size is the first region's.
 */
public class ClickableActor extends Actor
{
	private final TextureRegion upRegion;
	private final TextureRegion downRegion;
	public boolean pressed;
	public int pointer;
	public TapListener tapListener;

	public ClickableActor(TextureRegion upRegion, TextureRegion downRegion)
	{
		this.upRegion = upRegion;
		this.downRegion = downRegion;
		// The size always comes from the up region, so a down region of another size is stretched
		// to fit.
		setSize(upRegion.getRegionWidth(), upRegion.getRegionHeight());
		addListener(new PressTouchListener(this));
	}

	public ClickableActor(TextureRegion region)
	{
		// With one region the button looks the same pressed and released.
		this(region, region);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		// The actor's tint is applied with its alpha multiplied by the parent's, so fading a
		// parent fades the button.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(pressed ? downRegion : upRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	public interface TapListener
	{
		void onTap(ClickableActor actor);
	}
}
