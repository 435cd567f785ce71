/*
 * Combat actor that returns itself to the pool registry when its animation ends.
 */
package garteto.actor2;

import garteto.util.PoolRegistry;

public class ScriptedActorSix extends CombatActor {
    @Override
    public void onAnimationEnd() {
        PoolRegistry.free(this);
    }
}
