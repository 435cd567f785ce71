package garteto.campaign;

import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;

/**
 * Ends the active search and posts the results to the UI thread; errors also end the
 * active search.
 */
class SearchStartCallback implements ServerApi.ApiCallback {

	final FriendsDialog	owner;

	SearchStartCallback(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onSuccess(JSONObject json) {
		VikingGame.getInstance().activity.hideLoading();
		// Cleared before the results are shown, so a new search can start right away.
		this.owner.searchActive = false;
		VikingGame.getInstance().runOnUiThread(new SearchResultsRunnable(this, json));
	}

	@Override
	public void onError(String error, Exception jsonException) {
		VikingGame.getInstance().activity.hideLoading();
		this.owner.searchActive = false;
	}

}
