/*
 * Logs frames per second under its tag whenever more than interval seconds of frame time build up,
 * and only while Logger.enabled is set. elapsed then resets to zero, dropping any overshoot.
 */
package garteto.util;

import com.badlogic.gdx.Gdx;
import com.taldetor.android.Logger;

public class FpsLogger
{
	public final int interval;
	public float elapsed;
	public final String tag;

	public FpsLogger(int interval, String tag)
	{
		this.interval = interval;
		elapsed = 0;
		this.tag = tag;
	}

	public void update(float deltaTime)
	{
		if(Logger.enabled)
		{
			elapsed += deltaTime;
			if(elapsed > interval)
			{
				if(Logger.enabled)
				{
					Gdx.app.log(tag, "fps: " + Gdx.graphics.getFramesPerSecond());
				}

				elapsed = 0;
			}
		}

	}
}
