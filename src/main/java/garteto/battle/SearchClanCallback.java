/*
 * Handles the reply to ClanManager.searchClan by hiding the loading dialog in both cases. On
 * success, the raw JSON result and the search callback go to a ClanListTask on the UI thread. On
 * error, nothing reaches the search callback.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import org.json.JSONObject;

import garteto.campaign.ClanPanel;
import garteto.api2.ServerApi;

class SearchClanCallback implements ServerApi.ApiCallback
{
    final ClanManager manager;
    private final ClanPanel.ClanSearchCallback callback;
    
    SearchClanCallback(ClanManager owner, final ClanPanel.ClanSearchCallback callback) {
        this.manager = owner;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(final JSONObject o) {
        VikingGame.getInstance().hideLoadingDialog();
        VikingGame.getInstance().runOnUiThread(new ClanListTask(this, o, this.callback));
    }
    
    @Override
    public void onError(final String code, final Exception error) {
        VikingGame.getInstance().hideLoadingDialog();
    }
}
