/*
 * Timer finish handler that ends the battle as a victory by calling the controller's
 * finishWithVictory.
 */
package garteto.battle;

import garteto.util.ActionTimer;

class StopListener implements ActionTimer.FinishListener {
   final BattleController controller;

   StopListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      this.controller.finishWithVictory();
   }
}
