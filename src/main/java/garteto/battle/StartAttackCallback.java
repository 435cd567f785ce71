/*
 * Runs when a soldier finishes moving along its path toward a host actor.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.unit.CreatureActor;
import garteto.unit.Soldier;

class StartAttackCallback implements CreatureActor.CreatureCallback {
   private final Soldier soldier;
   private final UnitHost actor;
   final BattleController controller;

   StartAttackCallback(BattleController controller, Soldier soldier, UnitHost actor) {
      this.controller = controller;
      this.soldier = soldier;
      this.actor = actor;
   }

   @Override
   public void onFinish(CreatureActor creature) {
      this.controller.logPathEvent(54, this.soldier, null, "startSoldierMoving onPathComplete: startAttack", null, null);
      // If the actor is not empty, the soldier's reset2 is called. Otherwise its target is
      // cleared, which lets UpdateSoldierTargets send it to a new attack.
      if(!this.actor.isEmpty()) {
         this.soldier.reset2();
      } else {
         this.soldier.setTarget((UnitHost)null);
      }
   }
}
