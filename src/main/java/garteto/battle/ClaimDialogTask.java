/*
 * Works on the owner's shared pendingClaims list: it drops claimed goals from the head, then opens
 * the dialog on the new head. An empty queue sets firstPending, which lets a later completed goal
 * schedule the dialog again.
 */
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
		// a goal claimed meanwhile, from the missions list, leaves the queue unshown
		while (!owner.pendingClaims.isEmpty() && ((Achievement3) owner.pendingClaims.get(0)).status == 3)
			owner.pendingClaims.remove(0);
		if (owner.pendingClaims.isEmpty())
			owner.firstPending = true;
		else
			owner.claimDialog.showGoal((Achievement3) owner.pendingClaims.get(0)).show();
	}
}
