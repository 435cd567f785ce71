/*
 * Supplies pooled GoalEventTask objects: newObject builds each one as an inner instance of the
 * GoalManager given to the constructor.
 */
package garteto.battle;

import com.badlogic.gdx.utils.Pool;

class GoalEventPool extends Pool
{
	final GoalManager owner;

	GoalEventPool(GoalManager manager, int initialCapacity, int max)
	{
		super(initialCapacity, max);
		owner = manager;
	}

	@Override
	protected Object newObject()
	{
		return createEvent();
	}

	protected GoalManager.GoalEventTask createEvent()
	{
		return owner.new GoalEventTask();
	}
}
