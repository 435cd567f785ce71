/*
 * Receives the list of players to fight. A non-empty list replaces the queue's players and starts
 * checking the first entry. An empty list or a failed request shows the no-opponent dialog on the
 * UI thread.
 */
package garteto.battle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import garteto.model.ClanMember;

class PlayerListCallback implements ServerApi.ApiCallback {
    final BattleQueue owner;

    PlayerListCallback(BattleQueue queue){
        this.owner = queue; }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        JSONArray players = data.getJSONArray("players");
        if(players.length() > 0) {
            this.owner.players = new ArrayList();

            for (int i = 0; i < players.length(); i++){
                ClanMember member = new ClanMember(players.getJSONObject(i));
                this.owner.players.add(member);
            }

            // advancePlayer already set playerIndex to 0, so the check starts at the first new
            // player.
            this.owner.loadAttackInfo();
        } else {
            VikingGame.getInstance().runOnUiThread(new NoOpponentDialogRunnable(this));
        }
    }

    @Override
    public void onError(String message, Exception e) {
        VikingGame.getInstance().runOnUiThread(new NoOpponentDialogRunnable(this));
    }
}
