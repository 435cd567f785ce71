/*
 * Queued on the UI thread by applyCageData in mode 1; it has the goal manager refresh its goals
 * against the cage just applied.
 */
package garteto.loading;

import garteto.battle.GoalManager;
import garteto.model.Cage;

class CageApplyTask implements Runnable {
   final GameScreen owner;
   private final Cage cage;

   CageApplyTask(GameScreen screen, Cage cage) {
      this.owner = screen;
      this.cage = cage;
   }

   @Override
   public void run() {
      GoalManager.getInstance().refreshGoals(this.cage);
   }
}
