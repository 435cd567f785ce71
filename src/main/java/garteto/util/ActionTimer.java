/*
 * Counts frame time toward a duration and calls the FinishListener once and stops, or calls it on
 * every wrap when repeating. A driver calls update each frame. Pause, resume, finish and reset
 * change the shared elapsed and running state between calls. An optional TickListener sees every
 * accepted delta.
 */
package garteto.util;

import com.badlogic.gdx.utils.Disposable;

public class ActionTimer implements Disposable, Updatable
{
	public float elapsed;
	public float duration;
	private boolean repeating;
	private boolean running;
	public float lastElapsed;
	private FinishListener finishListener;
	private float startOffset;
	private Runnable disposeAction;
	public ActionTimer.TickListener tickListener;

	public ActionTimer(float time, boolean repeating, boolean active, FinishListener listener)
	{
		startOffset = 0.0F;
		disposeAction = new DisposeRunnable(this);
		tickListener = null;
		elapsed = 0.0F;
		lastElapsed = 0.0F;
		this.repeating = false;
		running = true;
		duration = time;
		finishListener = listener;
		this.repeating = repeating;
		running = active;
	}

	public ActionTimer(float time, FinishListener listener)
	{
		this(time, false, true, listener);
	}

	public ActionTimer(float time, boolean repeating, FinishListener listener)
	{
		this(time, repeating, true, listener);
	}

	public ActionTimer(float time, boolean repeating, boolean active, float startOffset, FinishListener listener)
	{
		this(time, repeating, active, listener);
		this.startOffset = startOffset;
	}

	public void pause()
	{
		running = false;
	}

	public void resume()
	{
		running = true;
	}

	public boolean isRunning()
	{
		return running;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void update(float delta)
	{
		// A paused timer, a zero or negative duration, or a delta above 0.5 is ignored completely:
		// no tick and no growth of elapsed.
		if((duration > 0) && (delta <= 0.5F) && running)
		{
			if(tickListener != null)
			{
				tickListener.onTick(delta);
			}

			if(repeating)
			{
				elapsed += delta;

				// fires whenever elapsed time wraps past a multiple of duration
				if(elapsed % duration <= lastElapsed % duration)
				{
					// With duration 1, lastElapsed 0.9 and delta 0.2, elapsed becomes 1.1, and 0.1
					// <= 0.9, so the listener runs once.
					finishListener.onFinished(this);
				}

				lastElapsed = elapsed;
			}
			else
			{
				elapsed += delta;

				if(elapsed > duration)
				{
					// Cleared before the callback, so a one-shot fires once unless the listener
					// calls reset and resume.
					running = false;

					if(finishListener != null)
					{
						finishListener.onFinished(this);
					}
				}
			}
		}
	}

	public void finish()
	{
		// Puts elapsed past duration, so the next running update of a one-shot timer fires and
		// stops it.
		elapsed = duration + 1;
	}

	public void reset()
	{
		elapsed = 0;
	}

	public interface FinishListener
	{
		void onFinished(ActionTimer arg0);
	}

	public interface TickListener
	{
		void onTick(float arg0);
	}
}
