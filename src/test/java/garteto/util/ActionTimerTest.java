/*
 * Drives ActionTimer in 0.1 s steps. A repeating 1 s timer is expected to fire twice in 2.5 s, and
 * a one-shot 0.5 s timer fires once in 1 s and then reports that it has stopped.
 */
package garteto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The game's timers (ActionTimer) drive the village's periodic jobs. */
public class ActionTimerTest
{
	@Test
	public void repeatingTimerFiresOncePerPeriodAndOneShotStops()
	{
		List<ActionTimer> fired = new ArrayList<>();
		ActionTimer repeating = new ActionTimer(1f, true, fired::add);
		for(int i = 0; i < 25; i++)
		{
			repeating.update(0.1f);
		}
		// By 2.5 s both the 1 s and 2 s firings are past and the 3 s one is not, so float rounding
		// in the sum cannot change the count.
		assertEquals(2, fired.size());

		fired.clear();
		ActionTimer once = new ActionTimer(0.5f, fired::add);
		for(int i = 0; i < 10; i++)
		{
			once.update(0.1f);
		}
		assertEquals(1, fired.size());
		assertFalse(once.isRunning());
	}
}
