package garteto.campaign;

import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;

/**
 * Posts the top players reply to the UI thread; an error hides the loading indicator.
 */
class FriendsListCallback implements ServerApi.ApiCallback {

	final FriendsDialog	owner;

	FriendsListCallback(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void onSuccess(JSONObject json) {
		VikingGame.getInstance().runOnUiThread(new FriendsListRunnable(this, json));
	}

	@Override
	public void onError(String error, Exception jsonException) {
		VikingGame.getInstance().activity.hideLoading();
	}

}
