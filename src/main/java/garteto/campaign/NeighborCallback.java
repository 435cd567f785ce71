package garteto.campaign;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import garteto.model.Opponent;

/**
 * Handles the server reply for adding a neighbor; an error hides the loading indicator and shows
 * the error dialog.
 */
class NeighborCallback implements ServerApi.ApiCallback {

	final FriendsDialog	owner;

	NeighborCallback(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onSuccess(JSONObject json) throws JSONException {
		// Parsing runs on the callback's thread; only the list update is posted to the UI thread.
		final Opponent neighbor = new Opponent(json.getJSONObject("neighbor"));
		VikingGame.getInstance().runOnUiThread(new NeighborAddedRunnable(this, neighbor));
	}

	@Override
	public void onError(String error, Exception jsonException) {
		VikingGame.getInstance().activity.hideLoading();
		VikingGame.getInstance().showErrorDialogAsync(3, error, true);
	}

}
