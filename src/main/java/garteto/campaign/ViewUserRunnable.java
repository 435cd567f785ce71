/*
 * Closes open dialogs and opens the cage of the tapped list entry. An Opponent target is used as
 * it is, while a FriendResult is copied into a new Opponent. In both cases another player's entry
 * is marked selected, sets the default mode to 3 and is tracked as a friend cage view; the current
 * user's own entry skips these.
 */
package garteto.campaign;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.UserDataManager;
import garteto.loading.GameScreen;
import garteto.model.Opponent;
import garteto.util.AnalyticsTracker;
import garteto.util.GameState;

class ViewUserRunnable implements Runnable {

	final FriendsDialog	owner;
	private final Object	target;
	private final View		view;

	ViewUserRunnable(FriendsDialog friendsDialog, Object target, View view) {
		this.owner = friendsDialog;
		this.target = target;
		this.view = view;
	}

	@Override
	public void run() {
		VikingGame.getInstance().activity.closeDialogs();
		if (target instanceof Opponent) {
			Opponent opponent = (Opponent) target;
			// Viewing your own cage, where userId2 matches the current user's id, leaves the
			// selection flag and the mode untouched.
			if (!opponent.userId2.equals(UserDataManager.getInstance().userData.userId)) {
				opponent.selected = true;
				GameState.defaultMode = 3;
			}

			// The cage id comes from the profile when one is loaded; otherwise null is passed.
			if (opponent.profile == null) {
				GameScreen.instance.loadCage(opponent, null);
			} else {
				GameScreen.instance.loadCage(opponent, opponent.profile.cageId);
			}

			// Tracking failures are swallowed, so analytics can't break the view; the cage load
			// has already run.
			try {
				if (!opponent.userId2.equals(UserDataManager.getInstance().userData.userId)) {
					AnalyticsTracker.trackFriendCageView();
				}
			} catch (Exception e) {
			}

		} else if (target instanceof FriendsDialog.FriendResult) {
			// The data comes from the view's tag, not from target, so the tag must hold a
			// FriendResult or the cast throws.
			FriendsDialog.FriendResult friendResult = (FriendsDialog.FriendResult) this.view.getTag();
			Opponent opponent = new Opponent();
			opponent.userId2 = friendResult.userId;
			opponent.firstName = friendResult.name;
			opponent.level = friendResult.level;

			if (!opponent.userId2.equals(UserDataManager.getInstance().userData.userId)) {
				opponent.selected = true;
				GameState.defaultMode = 3;
			}

			// Nothing here sets a profile on the new Opponent, so this check passes null unless
			// its constructor sets one.
			if (opponent.profile == null) {
				GameScreen.instance.loadCage(opponent, null);
			} else {
				GameScreen.instance.loadCage(opponent, opponent.profile.cageId);
			}

			try {
				if (!opponent.userId2.equals(UserDataManager.getInstance().userData.userId)) {
					AnalyticsTracker.trackFriendCageView();
				}
			} catch (Exception e) {
			}
		}
	}

}
