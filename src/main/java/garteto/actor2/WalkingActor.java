package garteto.actor2;

import garteto.util.PoolRegistry;

public class WalkingActor extends CombatActor {
    @Override
    public void onAnimationEnd() {
        // Returns this actor to its pool when the animation ends.
        PoolRegistry.free(this);
    }
}
