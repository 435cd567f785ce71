/*
 * Handles a clan refresh reply. Only an "ok" status calls refreshAll on the manager and then
 * replaces the user's clan with one built from clan_data. Errors and other statuses leave state
 * unchanged.
 */
package garteto.battle;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;
import garteto.model.Clan;

class ClanRefreshCallback implements ServerApi.ApiCallback {
    final ClanManager manager;
    
    ClanRefreshCallback(final ClanManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        // Only an "ok" status closes the panel and shows the toast.
        if (jsonObject.optString("status").equals("ok")) {
            this.manager.refreshAll();
            UserDataManager.getInstance().userData.clan = new Clan(jsonObject.getJSONObject("clan_data"));
        }
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
}
