/*
 * Tween callback that calls show on its hint view; setHint attaches it to the hide timeline so the
 * new hint appears once hiding ends.
 */
package garteto.campaign;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class TutorialAnimEndListener implements TweenCallback {
	final TutorialHintView owner;

	TutorialAnimEndListener(TutorialHintView tutorialHintView) {
		this.owner = tutorialHintView;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		this.owner.show();
	}
}
