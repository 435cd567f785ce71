/*
 * newObject builds inner GoalUpdateTask instances of the given manager; the capacity and max go
 * unchanged to libGDX's Pool.
 */
package garteto.battle;

import com.badlogic.gdx.utils.Pool;

/**
 * libGDX pool that hands out GoalUpdateTask runnables bound to the owning manager.
 */
class GoalUpdatePool extends Pool
{
	final GoalManager owner;

	GoalUpdatePool(GoalManager manager, int initialCapacity, int max)
	{
		super(initialCapacity, max);
		owner = manager;
	}

	@Override
	protected Object newObject()
	{
		return owner.new GoalUpdateTask();
	}
}
