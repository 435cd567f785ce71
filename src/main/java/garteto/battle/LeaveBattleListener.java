/*
 * Finish handler for the return timer that leaves the battle. It unregisters and clears the timer,
 * loads the current user's cage with no opponent, marks the controller as not finished, and then
 * posts a game event to the stage.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.loading.GameScreen;
import garteto.model.Opponent;
import garteto.util.ActionTimer;

class LeaveBattleListener implements ActionTimer.FinishListener {
   final BattleController controller;

   LeaveBattleListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      VikingGame.getInstance().removeUpdateable(this.controller.returnTimer);
      this.controller.returnTimer = null;
      GameScreen.instance.loadCage((Opponent)null, UserDataManager.getInstance().getStats().userId);
      this.controller.setFinished(false);
      GameStage.instance.notifyGameEvent(44, null, null);
   }
}
