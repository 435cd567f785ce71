/*
 * Tween callback that ends a breath; when the attack cannot go on, it also clears the model and
 * breath listeners and releases and removes the flame, which attackTick has made by then.
 */
package garteto.unit;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class DragonFlameEndListener implements TweenCallback
{
	final DragonActor owner;
	
	DragonFlameEndListener(DragonActor owner)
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
			owner.breathListener = null;
			owner.flameActor.release();
			owner.flameActor.remove();
		}
	}
}
