/*
 * On each firing of the cage's item timer, counts stateChangeTime down by one on every item where
 * it is positive and recomputes upgradeCount as elapsed time over progressStep. For example, a
 * period of 60 with 45 left and a step of 5 gives 3. Items already at zero are left alone.
 */
package garteto.model;

import garteto.util.ActionTimer;

class ItemTimerCallback implements ActionTimer.FinishListener
{
	final Cage cage;
	
	ItemTimerCallback(Cage cage)
	{
		this.cage = cage;
	}
	
	@Override
	public void onFinished(ActionTimer timer) 
	{
		for(int i = 0; i < cage.items.size(); i++)
		{
			if(((Item2)cage.items.get(i)).stateChangeTime > 0)
			{
				((Item2)cage.items.get(i)).stateChangeTime--;
				((Item2)cage.items.get(i)).upgradeCount = (int)((((Item2)cage.items.get(i)).getStateChangePeriod() - ((Item2)cage.items.get(i)).stateChangeTime) / ((Item2)cage.items.get(i)).progressStep);
			}
		}
	}
}
