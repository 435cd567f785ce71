/*
 * When an ActionTimer finishes, reports an online flag to the server, derived from the timer's
 * elapsed time, with no callback.
 */
package garteto.game;

import garteto.api2.ServerApi;
import garteto.util.ActionTimer;

class ToggleEffectTransitionListener implements ActionTimer.FinishListener {
   final GameStage screen;

   ToggleEffectTransitionListener(GameStage screen) {
      this.screen = screen;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      ServerApi.ApiCallback callback = null;
      // The flag alternates every 120 units of elapsed time
      String online = "0";
      // Elapsed is truncated to int first. For example, 250 gives 250/120 = 2, which is even, so
      // "1" is sent; 130 gives 1, which is odd, so "0".
      if ((int)timer.elapsed / 120 % 2 == 0) {
         online = "1";
      }

      ServerApi.markUserOnline(online, callback);
   }
}
