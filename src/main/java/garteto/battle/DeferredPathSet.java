/*
 * Runnable that hands a path found by the pathfinding thread to the request's callback, so
 * onPathFound runs on whatever thread executes this runnable.
 */
package garteto.battle;

import garteto.path.PathPoints;

class DeferredPathSet implements Runnable {
   private final BattleController.PathRequest context;
   private final PathPoints path;
   final BattleController.PathfindingThread thread;

   DeferredPathSet(BattleController.PathfindingThread thread, BattleController.PathRequest context, PathPoints path) {
      this.thread = thread;
      this.context = context;
      this.path = path;
   }

   @Override
   public void run() {
      this.context.callback.onPathFound(this.path);
   }
}
