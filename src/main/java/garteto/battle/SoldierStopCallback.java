/*
 * Creature callback that, when the creature's action finishes, plays its soldier's idle animation
 * and leaves the soldier's target and busy state untouched.
 */
package garteto.battle;

import garteto.unit.CreatureActor;
import garteto.unit.Soldier;

class SoldierStopCallback implements CreatureActor.CreatureCallback {
   private final Soldier soldier;
   final BattleController controller;

   SoldierStopCallback(BattleController controller, Soldier soldier) {
      this.controller = controller;
      this.soldier = soldier;
   }

   @Override
   public void onFinish(CreatureActor creature) {
      this.soldier.playIdleAnim();
   }
}
