/*
 * Works with ClaimDialogTask through the owner's pendingClaims and firstPending. When goals remain
 * after the shown one is removed, it posts owner.updateTask to the owner's handler.
 */
package garteto.battle;

import android.content.DialogInterface;

/**
 * When the goal dialog closes, the goal it showed leaves the queue and the next waiting goal is
 * shown; with none left, the next completed goal schedules the dialog again.
 */
class ClaimDismissListener implements DialogInterface.OnDismissListener
{
	final GoalManager owner;

	ClaimDismissListener(GoalManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		owner.pendingClaims.remove(owner.claimDialog.getGoal());
		if(owner.pendingClaims.isEmpty())
			owner.firstPending = true;
		else
			owner.handler.post(owner.updateTask);
		// Every dismissal redraws the missions list while that dialog is showing.
		if(owner.dialogShowing)
			owner.loadingDialog.refreshMissions();
	}
}
