/*
 * Animates the friends dialog's achievement button when the toggle changes. Checked plays the
 * dialog's slide-in animation and unchecked plays its slide-out.
 */
package garteto.campaign;

import android.widget.CompoundButton;

class SlideToggleListener implements CompoundButton.OnCheckedChangeListener {

	final FriendsDialog	owner;

	SlideToggleListener(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.owner.achievementButton.startAnimation(this.owner.slideInAnimation);
		} else {
			this.owner.achievementButton.startAnimation(this.owner.slideOutAnimation);
		}
	}

}
