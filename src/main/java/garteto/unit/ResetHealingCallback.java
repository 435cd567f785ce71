/*
 * Finish callback that fully ends a healer's healing: removes the effect actor, clears the healing
 * flag, calls stopHealing on and empties healTargets, clears the target, and unregisters the heal
 * timer so a later attackTick builds a new one.
 */
package garteto.unit;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.UnitHost;

class ResetHealingCallback implements CreatureActor.CreatureCallback {
    final MageHealer healer;

    ResetHealingCallback(MageHealer healer) {
        this.healer = healer;
    }

    @Override
    public void onFinish(CreatureActor creature) {
        if(healer.healEffect2 != null)
        {
            healer.healEffect2.remove();
        }
        healer.healing = false;

        while (healer.healTargets.size() > 0)
        {
            healer.healTargets.get(0).stopHealing();
            healer.healTargets.remove(0);
        }

        healer.setTarget((UnitHost) null);
        if (healer.healTimer != null)
        {
            VikingGame.getInstance().removeUpdateable(healer.healTimer);
            healer.healTimer = null;
        }
    }
}
