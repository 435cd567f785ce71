package garteto.battle;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;
import garteto.model.Clan;

/**
 * Replaces the cached clan with fresh data from the server.
 */
class ClanRefreshCallback implements ServerApi.ApiCallback {
    final ClanManager manager;
    
    ClanRefreshCallback(final ClanManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        // Called before the status check, so it runs on every response.
        this.manager.refreshAll();
        if (jsonObject.optString("status").equals("ok")) {
            UserDataManager.getInstance().userData.clan = new Clan(jsonObject.getJSONObject("clan_data"));
        }
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
}
