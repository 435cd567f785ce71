/*
 * Creature callback that, once the creature's action finishes, clears its soldier's target and
 * puts the soldier back into its idle animation; unlike BuildingDestroyedCallback it logs nothing.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.unit.CreatureActor;
import garteto.unit.Soldier;

class ClearTargetCallback implements CreatureActor.CreatureCallback {
   private final Soldier soldier;
   final BattleController controller;

   ClearTargetCallback(BattleController controller, Soldier soldier) {
      this.controller = controller;
      this.soldier = soldier;
   }

   @Override
   public void onFinish(CreatureActor creature) {
      this.soldier.setTarget((UnitHost)null);
      this.soldier.resetIdleAnim();
   }
}
