package garteto.campaign;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Runs show once the slide-out set in setHint has finished.
 */
class TutorialAnimEndListener implements ActionCallback {
	final TutorialHintView owner;

	TutorialAnimEndListener(TutorialHintView tutorialHintView) {
		this.owner = tutorialHintView;
	}

	@Override
	public void onAnimationEnd(int type, ActionEvent source) {
		this.owner.show();
	}
}
