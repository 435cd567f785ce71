/*
 * Runs on the UI thread with the top-players reply. It hides the loading indicator, then fills the
 * friends dialog's top-player adapter with one FriendResult per entry of the "users" array.
 */
package garteto.campaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;

class FriendsListRunnable implements Runnable {

	final FriendsListCallback	owner;
	private final JSONObject		response;

	FriendsListRunnable(FriendsListCallback friendsListCallback, JSONObject response) {
		this.owner = friendsListCallback;
		this.response = response;
	}

	@Override
	public void run() {
		VikingGame.getInstance().activity.hideLoading();
		try {
			JSONArray users = this.response.getJSONArray("users");
			this.owner.owner.topPlayerAdapter.clear();
			// With auto-notify off, the adds below don't each redraw; the single notify after the
			// loop does.
			this.owner.owner.topPlayerAdapter.setNotifyOnChange(false);
			for (int i = 0; i < users.length(); i++) {
				FriendsDialog.FriendResult friendResult = this.owner.owner.new FriendResult(users.getJSONObject(i));
				this.owner.owner.topPlayerAdapter.add(friendResult);
			}
			this.owner.owner.topPlayerAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
