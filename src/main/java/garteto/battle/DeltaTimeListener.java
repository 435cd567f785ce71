/*
 * Tick listener that only advances the game stage's progress actor by each frame delta; unlike
 * TimeListener it keeps no elapsed time.
 */
package garteto.battle;

import garteto.game.GameStage;
import garteto.util.ActionTimer;

class DeltaTimeListener implements ActionTimer.TickListener {
   final BattleController controller;

   DeltaTimeListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onTick(float delta) {
      GameStage.instance.getProgressActor().tick(delta);
   }
}
