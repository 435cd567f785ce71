package garteto.battle;

import garteto.model.Achievement3;

/**
 * Shows the claim dialog for the first goal that waits to be claimed.
 */
class ClaimDialogTask implements Runnable
{
	final GoalManager owner;

	ClaimDialogTask(GoalManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.claimDialog.showGoal((Achievement3) owner.pendingClaims.get(0)).show();
	}
}
