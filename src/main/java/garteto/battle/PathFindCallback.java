/*
 * Decides what a soldier does once a path search toward a tile near its target ends. If the
 * request was not direct, a missing or too long result, or a target tile whose view is set, goes
 * to controller.moveSoldierTo. A long but allowed path can trigger one more search at a shallower
 * wall depth, judged by ShorterPathCallback. Otherwise the soldier starts moving along the found
 * path, or is marked not busy when there is none.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.model.Tile;
import garteto.path.PathPoints;
import garteto.unit.Soldier;

class PathFindCallback implements BattleController.PathCallback {
   private final Soldier soldier;
   private final UnitHost actor;
   private final Tile path;
   private final boolean stopAtWall;
   private final boolean direct;
   private final int wallDepth;
   final BattleController controller;

   PathFindCallback(BattleController controller, Soldier soldier, UnitHost actor, Tile path, boolean direct, boolean stopAtWall, int wallDepth) {
      this.controller = controller;
      this.soldier = soldier;
      this.actor = actor;
      this.path = path;
      this.direct = direct;
      this.stopAtWall = stopAtWall;
      this.wallDepth = wallDepth;
   }

   @Override
   public void onPathFound(PathPoints foundPath) {
      this.controller.logPathEvent(54, this.soldier, this.actor, "findPathForSoldier: onFinished", null, this.path);
      int tolerance;
      // Soldiers whose definition data level is above zero get the ranged length limit; others get
      // the general one.
      if(this.soldier.getDefinition().getData().level > 0) {
         tolerance = UserDataManager.getInstance().userData.gameConfig.maxAllowedPathLengthForRanged;
      } else {
         tolerance = UserDataManager.getInstance().userData.gameConfig.maxAllowedPathLength;
      }

      // For example, with a tolerance of 20, a non-direct path of length 25 goes to moveSoldierTo,
      // which is also given the path even when it is null.
      if(!this.direct && (foundPath == null || foundPath.getLength() > tolerance || this.path.view != null)) {
         this.controller.logPathEvent(54, this.soldier, this.actor, "findPathForSoldier: onFinished onFinishCallback will be called", null, this.path);
         this.controller.moveSoldierTo(this.path, this.soldier, this.actor, this.stopAtWall, foundPath);
      } else if(foundPath != null && foundPath.getLength() > UserDataManager.getInstance().userData.gameConfig.maxNonBlockedPathLengthInTiles && this.wallDepth > 0 && !this.direct) {
         // Long path: try a closer tile first and keep whichever path is shorter
         Tile closerTile = this.actor.placeUnit(this.soldier, this.wallDepth - 2, this.stopAtWall);
         // With wallDepth 5 the retry tile is placed at depth 3. A second search runs only when
         // that tile's view is null.
         if(closerTile.view == null) {
            this.controller.pathfinder.enqueue(this.controller.new PathRequest(closerTile, this.soldier, this.actor, this.direct, this.stopAtWall, new ShorterPathCallback(this, foundPath, this.soldier, this.actor)));
         } else {
            this.controller.logPathEvent(54, this.soldier, this.actor, "findPathForSoldier: onFinished startSoldierMoving will be called", null, this.path);
            this.controller.startSoldierMoving(this.soldier, this.actor, foundPath);
         }
      } else if(foundPath != null) {
         this.controller.logPathEvent(54, this.soldier, this.actor, "findPathForSoldier: onFinished startSoldierMoving will be called", null, this.path);
         this.controller.startSoldierMoving(this.soldier, this.actor, foundPath);
      } else {
         this.controller.logPathEvent(54, this.soldier, this.actor, "findPathForSoldier path is null", null, null);
         // With no path the soldier is released, so the busy check in UpdateSoldierTargets no
         // longer skips it.
         this.soldier.setBusy(false);
      }

   }
}
