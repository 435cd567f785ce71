package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;

import org.json.JSONObject;

/**
 * Callback that hides the loading dialog when the request ends, on success or error, but only when
 * the request was made as a refresh.
 */
class RefreshCallback implements ServerApi.ApiCallback {
    final UserDataManager owner;
    private final boolean refresh;

    RefreshCallback(UserDataManager owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // The UI work is posted to the UI thread because the response may arrive off it.
        VikingGame.getInstance().runOnUiThread(new RefreshRunnable(this, this.refresh));
    }

    @Override
    public void onError(String response, Exception e) {
        VikingGame.getInstance().runOnUiThread(new RefreshRunnable(this, this.refresh));
    }
}
