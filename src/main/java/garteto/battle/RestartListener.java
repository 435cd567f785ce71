/*
 * Timer finish handler whose only job is to refresh the controller's HUD once the timer ends.
 */
package garteto.battle;

import garteto.util.ActionTimer;

class RestartListener implements ActionTimer.FinishListener {
   final BattleController controller;

   RestartListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      this.controller.refreshHud();
   }
}
