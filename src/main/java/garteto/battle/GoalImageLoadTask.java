/*
 * Wraps one goal in a new inner BitmapLoadTask of the owning GoalManager and starts it with
 * execute; each run builds a fresh task.
 */
package garteto.battle;

import garteto.model.Achievement3;

/**
 * Runs on the UI thread and starts loading a goal's image in the background.
 */
class GoalImageLoadTask implements Runnable
{
	final GoalManager owner;
	private final Achievement3 goal;

	GoalImageLoadTask(GoalManager owner, Achievement3 goal)
	{
		this.owner = owner;
		this.goal = goal;
	}

	@Override
	public void run()
	{
		// The task casts its parameters to Achievement3[], so they are passed as that array.
		owner.new BitmapLoadTask().execute(new Achievement3[] { goal });
	}
}
