/*
 * Handles the server reply to a neighbor removal. On success it hides the loading indicator, drops
 * the neighbor from the stored friends list and posts a list refresh to the UI thread. On error it
 * closes the friends dialog and shows an error dialog.
 */
package garteto.campaign;

import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import garteto.model.Opponent;
import garteto.battle.UserDataManager;

class AddFriendCallback implements ServerApi.ApiCallback {

	final AddFriendClickListener	owner;
	private final Opponent			neighbor;

	AddFriendCallback(AddFriendClickListener addFriendClickListener, Opponent neighbor) {
		this.owner = addFriendClickListener;
		this.neighbor = neighbor;
	}

	@Override
	public void onSuccess(JSONObject json) {
		VikingGame.getInstance().activity.hideLoading();
		UserDataManager.getInstance().userData.friends.remove(neighbor);
		VikingGame.getInstance().runOnUiThread(new AddFriendRunnable(this));
	}

	@Override
	public void onError(String error, Exception jsonException) {
		VikingGame.getInstance().activity.hideLoading();
		// owner.owner is the FriendsDialog whose confirmation started the removal.
		owner.owner.dismiss();
		VikingGame.getInstance().showErrorDialog(1, null);
	}

}
