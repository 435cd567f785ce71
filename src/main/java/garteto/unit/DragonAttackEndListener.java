/*
 * Tween callback that ends a breath; if the dragon can no longer attack its target, it also drops
 * the model's finishListener and leaves the flame in place.
 */
package garteto.unit;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class DragonAttackEndListener implements TweenCallback
{
	final DragonActor owner;
	
	DragonAttackEndListener(DragonActor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onEvent(int type, BaseTween<?> response)
	{
		owner.breathing = false;
		if(owner.target == null || owner.target.isEmpty() || !owner.isAttacking() || owner.path != null)
		{
			owner.model.finishListener = null;
		}
	}
}
