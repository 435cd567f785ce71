/*
 * Android animation callback bound to one FriendsDialog; only the end event acts, setting the
 * achievement button INVISIBLE, which still keeps its layout space.
 */
package garteto.campaign;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the achievement button once it has slid out.
 */
class SlideOutAnimationListener implements Animation.AnimationListener {

	final FriendsDialog	owner;

	SlideOutAnimationListener(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.achievementButton.setVisibility(View.INVISIBLE);
	}

}
