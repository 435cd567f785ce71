/*
 * Turns the current candidate's cage data into a fight, but only while the home screen is showing;
 * otherwise the reply changes nothing. It animates the loading screen's home button out and
 * switches both game modes to 2. It then builds an Opponent named after the candidate, loads the
 * reply into it and opens that cage. Last, it makes the fight panel's next button touchable again.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.json.JSONObject;

import garteto.game.HomeScreen;
import garteto.loading.LoadingScreen;
import garteto.loading.GameScreen;
import garteto.api2.ServerApi;
import garteto.model.ClanMember;
import garteto.model.Opponent;
import garteto.util.GameState;
import com.calnoria.android.game.viking.VikingGame;

class AttackResponseHandler extends ServerApi.DefaultApiCallback {
    final AttackCheckCallback parent;

    AttackResponseHandler(AttackCheckCallback parent){
        this.parent = parent; }

    @Override
    public void onSuccess(JSONObject data) {
        if (HomeScreen.homeVisible) {
            if ((VikingGame.getInstance().getScreen() instanceof LoadingScreen)) {
                ((LoadingScreen)VikingGame.getInstance().getScreen()).getCageView().animateHomeButtonOut();
            }
            GameState.defaultMode = 2;
            GameState.alternateMode = 2;

            Opponent opponent = new Opponent();
            ((Opponent)opponent).firstName = ((ClanMember)this.parent.parent.players.get(this.parent.parent.playerIndex)).name;
            ((Opponent)opponent).userId2 = ((ClanMember)this.parent.parent.players.get(this.parent.parent.playerIndex)).userId;
            ((Opponent)opponent).loadFromJson(data);
            // The cage id is read from the opponent's profile only after loadFromJson has run on
            // the reply.
            GameScreen.instance.loadCage((Opponent)opponent, ((Opponent)opponent).profile.cageId);
            // The panel or its button may be null here, and then nothing is re-enabled.
            if ((this.parent.parent.actionPanel != null) && (this.parent.parent.actionPanel.getNextButton() != null)) {
                this.parent.parent.actionPanel.getNextButton().setTouchable(Touchable.enabled);
            }
        }
    }
}
