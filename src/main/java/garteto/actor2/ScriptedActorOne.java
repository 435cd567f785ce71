package garteto.actor2;

import garteto.pool.ActorPool;

/**
 * Returns itself to the pool when its animation ends. Don't touch it afterwards.
 */
public class ScriptedActorOne extends CombatActor {

    @Override
    public void onAnimationEnd() {
        ActorPool.free(this);
    }
}
