/*
 * Finishes startBattle once the attacker's cage arrives, but only while the home screen is
 * showing. It tweens the loading screen's cage view root to 0 over 0.3 seconds and switches both
 * game modes to 2. It builds the queue's battle Opponent from the fight report and the reply, then
 * opens that cage. It records that a battle is running, with the report's id as the opponent id
 * and the attacker's rating as rank, and hands input back through prepareBattleUi.
 */
package garteto.battle;

import org.json.JSONObject;

import garteto.game.HomeScreen;
import garteto.loading.LoadingScreen;
import aurelienribon.tweenengine.Tween;
import garteto.loading.GameScreen;
import garteto.api2.ServerApi;
import garteto.model.FightReport;
import garteto.model.Opponent;
import garteto.util.GameState;
import com.calnoria.android.game.viking.VikingGame;

class BattleStartHandler extends ServerApi.DefaultApiCallback {
    final BattleQueue parent;
    private final FightReport battleInfo;

    BattleStartHandler(BattleQueue params, FightReport battleInfo){
        this.parent = params;
        this.battleInfo = battleInfo;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (HomeScreen.homeVisible) {
            if ((VikingGame.getInstance().getScreen() instanceof LoadingScreen)) {
                Tween.to(((LoadingScreen)VikingGame.getInstance().getScreen()).getCageView().getRoot(), 4, 0.3F).target(0.0F).start(VikingGame.getInstance().tweenManager);
            }
            GameState.defaultMode = 2;
            GameState.alternateMode = 2;

            this.parent.battle = new Opponent();
            this.parent.battle.firstName = this.battleInfo.attackerUsername;
            this.parent.battle.userId2 = this.battleInfo.attackerId;
            this.parent.setRank(battleInfo.attackerRating);
            // loadFromJson must run before the next line, which reads the cage id from the loaded
            // profile.
            this.parent.battle.loadFromJson(data);
            GameScreen.instance.loadCage(this.parent.battle, this.parent.battle.profile.cageId);
            this.parent.setInBattle(true);
            this.parent.setOpponentId(battleInfo.id);
            this.parent.prepareBattleUi();
        }
    }
}
