/*
 * Retargeting pass that does anything only while the controller's phase is 2. When towers are
 * listed, each tower rebuilds its target set from all soldiers and then picks its closest target
 * or none, and idle soldiers are sent to attack along the way. With no towers, only the soldiers
 * are retargeted.
 */
package garteto.battle;

import garteto.actor.TowerActor;
import garteto.unit.Soldier;
import garteto.util.ActionTimer;

class UpdateSoldierTargets implements ActionTimer.FinishListener {
   final BattleController controller;

   UpdateSoldierTargets(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      if(this.controller.phase == 2) {
         int i;
         if(this.controller.listeners.size() > 0) {
            for(i = 0; i < this.controller.listeners.size(); ++i) {
               TowerActor tower = (TowerActor)this.controller.listeners.get(i);
               tower.onCreate();

               for(int j = 0; j < this.controller.units.size(); ++j) {
                  // A soldier is sent to attack only if it is not blocked, has no target and is
                  // not busy. This check runs for every soldier once per tower.
                  if(!((Soldier)this.controller.units.get(j)).isBlocked() && ((Soldier)this.controller.units.get(j)).getTarget() == null && !((Soldier)this.controller.units.get(j)).isBusy()) {
                     this.controller.startAttack((Soldier)this.controller.units.get(j), false);
                  }

                  if(((TowerActor)this.controller.listeners.get(i)).isTargetable((Soldier)this.controller.units.get(j))) {
                     tower.addTarget((Soldier)this.controller.units.get(j));
                  }
               }

               // When resetColor returns true the tower chooses its closest target; otherwise its
               // target is cleared.
               if(tower.resetColor()) {
                  tower.findClosestTarget();
               } else {
                  tower.setTarget(null);
               }
            }
         } else {
            for(i = 0; i < this.controller.units.size(); ++i) {
               if(!((Soldier)this.controller.units.get(i)).isBlocked() && ((Soldier)this.controller.units.get(i)).getTarget() == null) {
                  this.controller.startAttack((Soldier)this.controller.units.get(i), false);
               }
            }
         }
      }

   }
}
