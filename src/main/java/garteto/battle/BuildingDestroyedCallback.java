/*
 * Creature callback that logs a buildingDestroyed event for its soldier, then clears the soldier's
 * target and returns it to its idle animation.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.unit.CreatureActor;
import garteto.unit.Soldier;

class BuildingDestroyedCallback implements CreatureActor.CreatureCallback {
   private final Soldier soldier;
   final BattleController controller;

   BuildingDestroyedCallback(BattleController controller, Soldier soldier) {
      this.controller = controller;
      this.soldier = soldier;
   }

   @Override
   public void onFinish(CreatureActor creature) {
      this.controller.logPathEvent(54, this.soldier, null, "buildingDestroyed stopSoldierMoving", null, null);
      // A null target lets UpdateSoldierTargets pick this soldier for startAttack again.
      this.soldier.setTarget((UnitHost)null);
      this.soldier.resetIdleAnim();
   }
}
