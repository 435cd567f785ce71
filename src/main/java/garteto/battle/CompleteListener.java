/*
 * When its timer finishes, it notifies the controller's optional callback first and then starts
 * combat, so the callback runs before combat begins.
 */
package garteto.battle;

import garteto.util.ActionTimer;

class CompleteListener implements ActionTimer.FinishListener {
   final BattleController controller;

   CompleteListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      if(this.controller.callback != null) {
         this.controller.callback.onFinished();
      }

      this.controller.startCombat();
   }
}
