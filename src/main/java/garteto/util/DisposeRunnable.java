/*
 * A Runnable that calls dispose on the ActionTimer given at construction.
 */
package garteto.util;

class DisposeRunnable
		implements Runnable
{

	final ActionTimer timer;

	DisposeRunnable(ActionTimer actiontimer)
	{
		timer = actiontimer;
	}

	public void run()
	{
		timer.dispose();
	}
}
