/*
 * Claims the goal now shown in the owner's claimDialog and then closes that dialog; the claim
 * comes first, while getGoal still returns that goal.
 */
package garteto.battle;

import android.view.View;

/**
 * The claim button of the goal dialog: claims the goal shown and closes the dialog.
 */
class ClaimButtonListener implements View.OnClickListener
{
	final GoalManager owner;

	ClaimButtonListener(GoalManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.claimDialog.claim(owner.claimDialog.getGoal());
		owner.claimDialog.dismiss();
	}
}
