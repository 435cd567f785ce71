/*
 * Receives the server's clan list for ClanManager.loadClans. Each entry in "clans" becomes a Clan
 * appended to the manager's list. The finished list is then handed to the panel callback on the UI
 * thread through ClanUpdateTask.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garteto.campaign.ClanPanel;
import garteto.model.Clan;
import garteto.api2.ServerApi;

class ClanLoadCallback implements ServerApi.ApiCallback
{
    final ClanManager manager;
    private final ClanPanel.ClanListCallback callback;
    
    ClanLoadCallback(ClanManager owner, final ClanPanel.ClanListCallback callback) {
        this.manager = owner;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(final JSONObject result) throws JSONException {
        final JSONArray clans = result.getJSONArray("clans");
        // Entries are appended in server order to the list that loadClans created empty before the
        // request.
        for (int i = 0; i < clans.length(); ++i) {
            this.manager.clans.add(new Clan(clans.getJSONObject(i)));
        }
        VikingGame.getInstance().activity.runOnUiThread(new ClanUpdateTask(this, this.callback));
    }
    
    /**
     * On error the manager's list is cleared back to null, so a later load asks the server again.
     */
    @Override
    public void onError(final String code, final Exception error) {
        this.manager.clans = null;
    }
}
