/*
 * Each tick advances the progress actor and adds the delta to the elapsed time in targetX. It
 * syncs soldier data whenever that time crosses a multiple of soldierDataSaveTime, and targetY
 * keeps the previous total.
 */
package garteto.battle;

import garteto.game.GameStage;
import garteto.util.ActionTimer;

class TimeListener implements ActionTimer.TickListener {
   final BattleController controller;

   TimeListener(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onTick(float delta) {
      GameStage.instance.getProgressActor().tick(delta);
      BattleController battleController = this.controller;
      battleController.targetX += delta;
      // Tick once each time the elapsed time passes a multiple of the interval
      if(this.controller.targetX % UserDataManager.getInstance().userData.gameConfig.soldierDataSaveTime <= this.controller.targetY % UserDataManager.getInstance().userData.gameConfig.soldierDataSaveTime) {
         // With an interval of 5, going from 4.9 to 5.1 gives 0.1 <= 4.9, so exactly one sync
         // runs.
         GameStage.instance.syncSoldierData();
      }

      this.controller.targetY = this.controller.targetX;
   }
}
