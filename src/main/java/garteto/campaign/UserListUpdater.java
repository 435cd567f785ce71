/*
 * Runs on the UI thread and appends one FriendResult per "users" entry to the existing search
 * adapter, with a single notify at the end. Unlike SearchResultsRunnable, it neither clears nor
 * replaces the adapter.
 */
package garteto.campaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;

class UserListUpdater implements Runnable {

	final FriendsSearchCallback		owner;
	private final JSONObject			response;

	UserListUpdater(FriendsSearchCallback friendsSearchCallback,
			JSONObject response) {
		this.owner = friendsSearchCallback;
		this.response = response;
	}

	@Override
	public void run() {
		VikingGame.getInstance().activity.hideLoading();
		try {
			JSONArray users = this.response.getJSONArray("users");
			// searchAdapter must be non-null here, or this line throws.
			this.owner.dialog.searchAdapter.setNotifyOnChange(false);
			for (int i = 0; i < users.length(); i++) {
				FriendsDialog.FriendResult friendResult = this.owner.dialog.new FriendResult(
						users.getJSONObject(i));
				this.owner.dialog.searchAdapter.add(friendResult);
			}
			this.owner.dialog.searchAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// On a bad entry, the results added before it stay in the adapter; with auto-notify
			// off, they aren't drawn until a later notify.
			e.printStackTrace();
		}
	}

}
