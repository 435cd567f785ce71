/*
 * Runs on the UI thread with a search reply. It builds a fresh SearchAdapter, attaches it to the
 * search list and fills it with one FriendResult per "users" entry, showing a toast when none come
 * back.
 */
package garteto.campaign;

import android.widget.ListView;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultsRunnable implements Runnable {

	final SearchStartCallback	owner;
	private final JSONObject		response;

	SearchResultsRunnable(SearchStartCallback searchStartCallback, JSONObject response) {
		this.owner = searchStartCallback;
		this.response = response;
	}

	@Override
	public void run() {

		try {
			// A new adapter per search drops earlier results; replacing the field means later
			// refreshes, such as after adding a neighbor, act on this adapter.
			this.owner.owner.searchAdapter = this.owner.owner.new SearchAdapter(
					VikingGame.getInstance().activity);
			ListView searchList = (ListView) this.owner.owner.findViewById(R.id.list_view_search);

			searchList.setAdapter(this.owner.owner.searchAdapter);
			JSONArray users = this.response.getJSONArray("users");
			this.owner.owner.searchAdapter.setNotifyOnChange(false);
			for (int i = 0; i < users.length(); i++) {
				FriendsDialog.FriendResult friendResult = this.owner.owner.new FriendResult(users.getJSONObject(i));
				this.owner.owner.searchAdapter.add(friendResult);
				// Auto-notify is off, but this call runs after every add, so the list redraws once
				// per result.
				this.owner.owner.searchAdapter.notifyDataSetChanged();
			}
			// An empty "users" array leaves the count at 0 and shows the no-results toast.
			if (this.owner.owner.searchAdapter.getCount() <= 0) {
				AppUtils.showToastResource(this.owner.owner.getContext(), R.string.no_search_found,
						Toast.LENGTH_LONG);
			}
		} catch (JSONException e) {
			// If "users" is missing, the new adapter is already attached but empty and no toast
			// appears; the error dialog is posted instead.
			VikingGame.getInstance().runOnUiThread(new SearchErrorRunnable(this, e));
		}
	}

}
