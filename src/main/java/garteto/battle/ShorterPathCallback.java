/*
 * Second stage of PathFindCallback's retry. It compares the path found to the closer tile with the
 * earlier path and starts the soldier on the shorter one.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.path.PathPoints;
import garteto.unit.Soldier;

class ShorterPathCallback implements BattleController.PathCallback {
   private final Soldier soldier;
   private final UnitHost actor;
   private final PathPoints path;
   final PathFindCallback pathFindCallback;

   ShorterPathCallback(PathFindCallback pathFindCallback, PathPoints path, Soldier soldier, UnitHost actor) {
      this.pathFindCallback = pathFindCallback;
      this.path = path;
      this.soldier = soldier;
      this.actor = actor;
   }

   @Override
   public void onPathFound(PathPoints foundPath) {
      // Ties and a null result keep the earlier path. For example, lengths 12 and 9 pick the new
      // path of 9, while 12 and 12 keep the earlier one.
      if(foundPath != null && this.path.getLength() > foundPath.getLength()) {
         this.pathFindCallback.controller.startSoldierMoving(this.soldier, this.actor, foundPath);
      } else {
         this.pathFindCallback.controller.startSoldierMoving(this.soldier, this.actor, this.path);
      }
   }
}
