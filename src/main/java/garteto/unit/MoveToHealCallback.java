/*
 * Finish callback that, when the healer's current action ends, asks the battle controller for a
 * path taking the healer to the stored destination tile toward the stored target.
 */
package garteto.unit;

import garteto.battle.BattleController;
import garteto.model.Tile;

class MoveToHealCallback implements CreatureActor.CreatureCallback {
    final MageHealer healer;
    private final Tile destination;
    private final Soldier target;

    MoveToHealCallback(MageHealer healer, Tile destination, Soldier target) {
        this.healer = healer;
        this.destination = destination;
        this.target = target;
    }

    @Override
    public void onFinish(CreatureActor creature) {
        BattleController.instance.findPath(destination, healer, false, target);
    }
}
