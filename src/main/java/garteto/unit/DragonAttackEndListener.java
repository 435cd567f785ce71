package garteto.unit;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Ends a breath and drops the model's finish listener if the attack cannot go on.
 */
class DragonAttackEndListener implements ActionCallback
{
	final DragonActor owner;
	
	DragonAttackEndListener(DragonActor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onAction(int type, ActionEvent response)
	{
		owner.breathing = false;
		if(owner.target2 == null || owner.target2.isEmpty() || !owner.isAttacking() || owner.path != null)
		{
			owner.model.finishListener = null;
		}
	}
}
