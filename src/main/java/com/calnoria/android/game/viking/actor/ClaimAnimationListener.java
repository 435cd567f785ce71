/*
 * Tween callback that ends a claim label's flight: it takes the label's particle effect off the
 * game screen, resets that effect if there is one, notifies the label's listener, then removes the
 * label.
 */
package com.calnoria.android.game.viking.actor;

import garteto.loading.GameScreen;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class ClaimAnimationListener implements TweenCallback {

	final ClaimLabel label;

	ClaimAnimationListener(ClaimLabel label) {
		this.label = label;
	}

	@Override
	public void onEvent(int eventType, BaseTween<?> action) {
		GameScreen.instance.removeParticleEffect(label.activeEffect);
		
		if (label.activeEffect != null) {
			label.activeEffect.reset();
		}
			
			if (label.listener != null) {
				label.listener.onFinished(label);
			}
			label.remove();
	}
}
