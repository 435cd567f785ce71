/*
 * Handles the server's answer on whether the current candidate may be attacked. A value of 1
 * requests that player's cage and passes the reply to AttackResponseHandler. Any other value, or a
 * failed request, moves the queue on to the next player without showing progress.
 */
package garteto.battle;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;
import garteto.model.ClanMember;

class AttackCheckCallback implements ServerApi.ApiCallback {
    final BattleQueue parent;

    AttackCheckCallback(BattleQueue queue){
        this.parent = queue; }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        if (data.getInt("attack") == 1)
        {
            BattleQueue.pendingRequest = ServerApi.getCageInfo(((ClanMember)this.parent.players.get(this.parent.playerIndex)).userId, null, new AttackResponseHandler(this));
        }
        else
        {
            this.parent.advancePlayer(false);
        }
    }

    @Override
    public void onError(String message, Exception e) {
        this.parent.advancePlayer(false);
    }
}
