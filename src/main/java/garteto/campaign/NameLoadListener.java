/*
 * Rename listener for the friends dialog. After a rename it marks in the preferences that the
 * player has a name, shows the stored nickname in both name views with txt_name in bold, and posts
 * simple goal event 13.
 */
package garteto.campaign;

import android.widget.TextView;

import com.calnoria.viking.R;
import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.battle.GoalManager;
import garteto.model.PlayerProfile;

class NameLoadListener implements ChangeNameDialog.NameChangeListener {

	final FriendsDialog	owner;

	NameLoadListener(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onRenamed(String firstName) {
		GamePreferences.getInstance().setHasName(true);
		PlayerProfile userData = UserDataManager.getInstance().userData;
		TextView txtName = ((TextView) owner.findViewById(R.id.txt_name));
		txtName.setTypeface(owner.boldTypeface);
		// The name is read from the stored profile (the rename has set it), not from the argument.
		txtName.setText(userData.nickname);
		((TextView) owner.findViewById(R.id.user_name))
				.setText(UserDataManager.getInstance().userData.nickname);
		GoalManager.getInstance().postSimpleEvent(13);
	}

	/**
	 * An error leaves the preference, both views and the goal events unchanged.
	 */
	@Override
	public void onError(String error) {
	}

}
