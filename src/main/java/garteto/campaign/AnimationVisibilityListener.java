/*
 * Animation listener that makes the friends dialog's achievement button visible as soon as an
 * animation starts. Repeat and end leave its visibility unchanged.
 */
package garteto.campaign;

import android.view.View;
import android.view.animation.Animation;

class AnimationVisibilityListener implements Animation.AnimationListener {

	final FriendsDialog	owner;

	AnimationVisibilityListener(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.achievementButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

}
