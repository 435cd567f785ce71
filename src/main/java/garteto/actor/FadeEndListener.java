/*
 * Final step of the fire tower's burst: it removes the fire range effect, restores its alpha to 1
 * for the next burst and clears firing, which stops the beam damage.
 */
package garteto.actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class FadeEndListener implements TweenCallback {

	private FadeStartListener parent;
	
	FadeEndListener(FadeStartListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onEvent(int type, BaseTween<?> source) {
		parent.callback.tower.fireRange.remove();
		parent.callback.tower.fireRange.getColor().a = 1f;
		parent.callback.tower.firing = false;		            
	}
}
