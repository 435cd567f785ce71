/*
 * Runs when the controller's victory timer finishes. It clears the battle state and refreshes
 * buildings, opens a result dialog only when GameState.defaultMode is 2, and then drops the timer.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.BattleResultDialog;
import garteto.util.ActionTimer;
import garteto.util.GameState;

class BattleStartListener implements ActionTimer.FinishListener {
   final BattleController controller;

   BattleStartListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      this.controller.clearBattleState();
      this.controller.refreshBuildings();
      if(GameState.defaultMode == 2) {
         BattleController battleController = this.controller;
         battleController.resultPopup = new BattleResultDialog("", VikingGame.getInstance().skin, this.controller.scene, this.controller.report);
         this.controller.resultPopup.buildLayout();
         this.controller.resultPopup.show();
      }

      // The timer is taken off the game's updateables before its field is cleared, so no later
      // update reaches it.
      VikingGame.getInstance().removeUpdateable(this.controller.victoryTimer);
      this.controller.victoryTimer = null;
   }
}
