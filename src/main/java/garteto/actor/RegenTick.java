/*
 * Timer callback that adds claimAmount divided by getClaimPeriod to a finished collector's stored
 * amount on each tick, then caps it at maxClaimAmount. For example, claimAmount 60 with period 120
 * adds 0.5 per tick.
 */
package garteto.actor;

import garteto.util.ActionTimer;

class RegenTick implements ActionTimer.FinishListener {
	final CollectibleActor collectible;

	RegenTick(CollectibleActor collectible) {
		this.collectible = collectible;
	}

	@Override
	public void onFinished(ActionTimer timer) {
	    if (collectible.isFinished() && collectible.data.collectedAmount < collectible.data.maxClaimAmount) {
	           collectible.data.collectedAmount += (float)collectible.data.claimAmount / collectible.data.getClaimPeriod();
	    }
	    if (collectible.data.collectedAmount > collectible.data.maxClaimAmount) {
	           collectible.data.collectedAmount = collectible.data.maxClaimAmount;
	    }
	}
}
