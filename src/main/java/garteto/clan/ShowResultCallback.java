/*
 * Runs when the timer started by VisitCallback fires. Only while the game still shows the
 * LoadingScreen, it builds an Opponent from the selected member's name and id plus the server
 * response, removes the panel's timer from the updateables and clears it, then has GameScreen load
 * that opponent's cage. The panel is reached through the VisitCallback, VisitListener and
 * MemberClickListener chain.
 */
package garteto.clan;

import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;

import garteto.model.Opponent;
import garteto.loading.GameScreen;
import garteto.loading.LoadingScreen;
import garteto.util.ActionTimer;
import garteto.util.GameState;

class ShowResultCallback implements ActionTimer.FinishListener {
  final VisitCallback visitCallback;
  private final JSONObject response;
  
  ShowResultCallback(final VisitCallback visitCallback, final JSONObject response) {
    this.visitCallback = visitCallback;
    this.response = response;
  }
  
  @Override
  public void onFinished(final ActionTimer timer) {
    if (VikingGame.getInstance().getScreen() instanceof LoadingScreen) {
      GameState.defaultMode = 3;
      final Opponent opponent = new Opponent();
      opponent.firstName = this.visitCallback.visitListener.clickListener.panel.selectedRow.getMember().name;
      opponent.userId2 = this.visitCallback.visitListener.clickListener.panel.selectedRow.getMember().userId;
      opponent.loadFromJson(this.response);
      VikingGame.getInstance().removeUpdateable(this.visitCallback.visitListener.clickListener.panel.timer);
      this.visitCallback.visitListener.clickListener.panel.timer = null;
      GameScreen.instance.loadCage(opponent, opponent.profile.userId);
    }
  }
}
