/*
 * Keeps one TextureAtlas of particle images. It is created on the first getAtlas call and reused
 * after that; getParticleImages returns the same object.
 */
package garteto.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Holds the atlas with the images of the particle effects (gfx/particleEffect/*), loaded on first
 * use from gfx/particleEffect/pack.atlas.
 */
public class Assets
{
	private static Assets instance;
	private TextureAtlas atlas;

	public static Assets getInstance()
	{
		if(instance == null)
			instance = new Assets();
		return instance;
	}

	public TextureAtlas getAtlas()
	{
		// Gdx.files must already be set up by libGDX when this first runs.
		if(atlas == null)
			atlas = new TextureAtlas(Gdx.files.internal("gfx/particleEffect/pack.atlas"));
		return atlas;
	}

	public TextureAtlas getParticleImages()
	{
		return getAtlas();
	}
}
