/*
 * When the win timer finishes, it posts the win sound to the render loop, plays every soldier's
 * win animation, removes and clears the defeat timer, ends the battle, and marks the rating as not
 * updated.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import garteto.unit.Soldier;
import garteto.util.ActionTimer;

class WinListener implements ActionTimer.FinishListener {
   final BattleController controller;

   WinListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      VikingGame.getInstance().postToRender(new ShowWinRunnable(this));

      for(int i = 0; i < this.controller.units.size(); ++i) {
         ((Soldier)this.controller.units.get(i)).playWinAnim();
      }

      VikingGame.getInstance().removeUpdateable(this.controller.defeatTimer);
      this.controller.defeatTimer = null;
      this.controller.endBattle();
      RatingManager.getInstance().setRatingUpdated(false);
   }
}
