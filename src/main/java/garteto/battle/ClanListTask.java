/*
 * Turns a clan search response into Clan objects, one for each entry of the "clans" array and in
 * array order, and hands the list to the search result callback.
 */
package garteto.battle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import garteto.campaign.ClanPanel;
import garteto.model.Clan;

class ClanListTask implements Runnable
{
    final SearchClanCallback searchCallback;
    private final JSONObject response;
    private final ClanPanel.ClanSearchCallback resultCallback;
    
    ClanListTask(final SearchClanCallback searchCallback, final JSONObject response, final ClanPanel.ClanSearchCallback resultCallback) {
        this.searchCallback = searchCallback;
        this.response = response;
        this.resultCallback = resultCallback;
    }
    
    @Override
    public void run() {
        try {
            final ArrayList<Clan> clans = new ArrayList<Clan>();
            final JSONArray jsonArray = this.response.getJSONArray("clans");
            for (int i = 0; i < jsonArray.length(); ++i) {
                clans.add(new Clan(jsonArray.getJSONObject(i)));
            }
            this.resultCallback.onResults(clans);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
