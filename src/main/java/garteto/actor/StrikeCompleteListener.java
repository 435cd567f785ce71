/*
 * Completion callback for one lightning strike: if the struck soldier is still alive, it applies
 * setSpeed with the tower's stateDps and returns the soldier to the tower's pool, then detaches
 * the strike animation.
 */
package garteto.actor;

import garteto.actor2.SkeletonActor2;
import garteto.actor2.TransformActor;

class StrikeCompleteListener
    implements SkeletonActor2.CompletionCallback
{

    StrikeCompleteListener(LightningTower lightningtower, TransformActor strike)
    {
        owner = lightningtower;
        this.strike = strike;
    }

    @Override
    public void onComplete()
    {
        if(owner.target != null && !owner.target.isDead())
        {
            owner.target.setSpeed(owner.data.stateDps);
            owner.soldiers.add(owner.target);
        }
        strike.remove();
    }

    final LightningTower owner;
    private final TransformActor strike;
}
