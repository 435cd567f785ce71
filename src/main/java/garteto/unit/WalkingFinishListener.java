/*
 * Walk callback that removes the walking actor once its path to the goal finishes.
 */
package garteto.unit;

class WalkingFinishListener implements CreatureActor.CreatureCallback
{
	final WalkingActor owner;
	
	WalkingFinishListener(WalkingActor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onFinish(CreatureActor c)
	{
		owner.removeSelf();
	}
	
}
