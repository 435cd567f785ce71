/*
 * Decides how a soldier approaches a target once a path search ends. A path without walls is
 * followed directly. When the new path crosses a wall, the earlier path is kept if it is less than
 * pathPreferenceWithoutWalls longer; otherwise the soldier is sent to a wall with
 * moveSoldierToWall. With no path the soldier is released.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.path.PathPoints;
import garteto.unit.Soldier;

class WallCheckCallback implements BattleController.PathCallback {
   private final Soldier soldier;
   private final UnitHost actor;
   private final PathPoints path;
   private final boolean attack;
   final BattleController controller;

   WallCheckCallback(BattleController controller, Soldier soldier, UnitHost actor, PathPoints path, boolean attack) {
      this.controller = controller;
      this.soldier = soldier;
      this.actor = actor;
      this.path = path;
      this.attack = attack;
   }

   @Override
   public void onPathFound(PathPoints foundPath) {
      this.controller.logPathEvent(54, this.soldier, this.actor, "onFinishCallBack: onFinished", null, null);
      if(foundPath != null) {
         if(this.controller.hasWallInPath(foundPath)) {
            // Use the earlier path when it is not much longer than the new one
            if(this.path != null && this.path.getLength() - foundPath.getLength() < UserDataManager.getInstance().userData.gameConfig.pathPreferenceWithoutWalls) {
               // For example, an earlier length of 14, a new length of 10 and a preference of 5
               // give 4 < 5, so the earlier path wins.
               this.controller.logPathEvent(54, this.soldier, this.actor, "onFinishCallBack: isWallInPath startSoldierMoving", null, null);
               this.controller.startSoldierMoving(this.soldier, this.actor, this.path);
               return;
            }

            this.controller.logPathEvent(54, this.soldier, this.actor, "onFinishCallBack: isWallInPath moveSoldierToWall", null, null);
            this.controller.moveSoldierToWall(this.soldier, foundPath, this.attack);
            return;
         }

         this.controller.logPathEvent(54, this.soldier, this.actor, "onFinishCallBack: no wall in path just aproach to target", null, null);
         this.controller.startSoldierMoving(this.soldier, this.actor, foundPath);
         return;
      }

      this.controller.logPathEvent(54, this.soldier, this.actor, "onFinishCallBack: path is null", null, null);
      // With no path the soldier only stops being busy; it gets no target here.
      this.soldier.setBusy(false);
   }
}
