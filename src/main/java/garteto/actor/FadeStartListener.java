/*
 * Runs after the configured fire time that FireStartCallback schedules. It starts a 0.5f tween of
 * the fire range effect toward 0.0f on the shared tween manager, and FadeEndListener runs when the
 * tween ends.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

class FadeStartListener implements TweenCallback {

	final FireStartCallback callback;
	
	FadeStartListener(FireStartCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onEvent(int type, BaseTween<?> source) {
		Tween t = (Tween) Tween.to(callback.tower.fireRange, 4, 0.5f).target(0.0f).start(VikingGame.getInstance().tweenManager);
		t.setCallback(new FadeEndListener(this));
	}
}
