/*
 * Finish handler for the controller's return timer. It unregisters and clears that timer, then
 * loads the cage for the current user with no opponent.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import garteto.loading.GameScreen;
import garteto.model.Opponent;
import garteto.util.ActionTimer;

class ClearAndRefreshListener implements ActionTimer.FinishListener {
   final BattleController controller;

   ClearAndRefreshListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      // Unregistering first keeps the finished timer out of later updates.
      VikingGame.getInstance().removeUpdateable(this.controller.returnTimer);
      this.controller.returnTimer = null;
      GameScreen.instance.loadCage((Opponent)null, UserDataManager.getInstance().getStats().userId);
   }
}
