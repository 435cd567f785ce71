/*
 * Chooses which wall a soldier heads for after a path search past a blocked tile. If the new
 * path's extra length over the distance to blockedPath stays within the soldier's tolerance, the
 * soldier walks it to fallbackWall. Otherwise it follows the stored path toward firstWall or an
 * alternate wall.
 */
package garteto.battle;

import garteto.actor.WallBuilding;
import garteto.model.Tile;
import garteto.path.PathPoints;
import garteto.unit.Soldier;

class WallMoveCallback implements BattleController.PathCallback {
   private final Soldier soldier;
   private final Tile blockedPath;
   private final WallBuilding firstWall;
   private final PathPoints path;
   private final Tile alternatePath;
   private final WallBuilding fallbackWall;
   private final WallBuilding lastWall;
   final BattleController controller;

   WallMoveCallback(BattleController controller, Soldier soldier, Tile blockedPath, WallBuilding firstWall, PathPoints path, Tile alternatePath, WallBuilding lastWall, WallBuilding fallbackWall) {
      this.controller = controller;
      this.soldier = soldier;
      this.blockedPath = blockedPath;
      this.firstWall = firstWall;
      this.path = path;
      this.alternatePath = alternatePath;
      this.lastWall = lastWall;
      this.fallbackWall = fallbackWall;
   }

   @Override
   public void onPathFound(PathPoints foundPath) {
      int tolerance;
      if(this.soldier.getDefinition().getData().level > 0) {
         tolerance = UserDataManager.getInstance().userData.gameConfig.maxAllowedPathLengthForRanged;
      } else {
         tolerance = UserDataManager.getInstance().userData.gameConfig.maxAllowedPathLength;
      }

      // For example, a found path of 18 with a distance of 10 to blockedPath leaves 8, which is
      // within a tolerance of 10.
      if(foundPath != null && foundPath.getLength() - PathFinder.getInstance().distance(this.soldier.getTile(), this.blockedPath) <= tolerance) {
         this.controller.logPathEvent(54, this.soldier, this.lastWall, "moveSoldierToWall move to last non blocked wall in path", null, null);
         this.controller.startSoldierMoving(this.soldier, this.fallbackWall, foundPath);
      } else {
         this.controller.logPathEvent(54, this.soldier, this.firstWall, "moveSoldierToWall move to first wall in path", null, null);
         WallBuilding targetWall = this.controller.findAlternateWall(this.firstWall);
         WallBuilding defaultWall = this.firstWall;
         // The alternate wall replaces firstWall only when it differs and hasFreeNeighbour finds
         // room along the stored path. targetWall must not be null, because equals is called on
         // it.
         if(!targetWall.equals(this.firstWall) && !this.controller.hasFreeNeighbour(this.path, targetWall, this.alternatePath)) {
            targetWall = defaultWall;
         }

         this.controller.startSoldierMoving(this.soldier, targetWall, this.path);
      }

   }
}
