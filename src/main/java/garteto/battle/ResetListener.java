/*
 * Timer finish handler whose only job is to make the controller collect loot when the timer ends.
 */
package garteto.battle;

import garteto.util.ActionTimer;

class ResetListener implements ActionTimer.FinishListener {
   final BattleController controller;

   ResetListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      this.controller.collectLoot();
   }
}
