/*
 * Receives the server's reply to the revenge check that RevengeClickListener starts. A reply whose
 * attack field is "1" starts the revenge battle with the owning adapter's dialog. Any other value,
 * or an error, makes the button clickable again and shows a message naming the attacker.
 */
package garteto.campaign;

import android.widget.Button;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.FightLogItemAndroid;
import com.calnoria.viking.R;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.model.FightReport;
import garteto.api2.ServerApi;
import garteto.game.HomeScreen;

/**
 * Handles the server's answer for a revenge attempt; the button is re-enabled when the attack
 * is refused or the request fails.
 */
class RevengeRequestCallback implements ServerApi.ApiCallback {
    final RevengeClickListener clicker;
    private final FightReport battle;
    private final FightLogItemAndroid view;

    RevengeRequestCallback(RevengeClickListener clicker, FightReport battle, FightLogItemAndroid view) {
        this.clicker = clicker;
        this.battle = battle;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Both fields are read first with getString, so a reply missing either key throws
        // JSONException before either branch runs.
        String attack = response.getString("attack");
        String status = response.getString("status");
        if (attack.equals("1")) {
            // homeVisible is set to true before the battle starts; BattleResultDialog.closeDialog
            // sets it back to false.
            HomeScreen.homeVisible = true;
            VikingGame.getInstance().activity.startRevengeBattle(battle, clicker.owner.dialog);
        } else {
            ((Button) view.findViewById(R.id.revengeBtn))
                    .setClickable(true);
            // When the attack is refused, the server's status text becomes the message shown to
            // the player.
            VikingGame.getInstance().activity.showErrorMessage(battle.attackerUsername, status);
        }
    }

    /**
     * Errors re-enable the revenge button and show the error message.
     */
    @Override
    public void onError(String error, Exception e) {
        ((Button) view.findViewById(R.id.revengeBtn))
                .setClickable(true);
        VikingGame.getInstance().activity.showErrorMessage(battle.attackerUsername, error);
    }

}
