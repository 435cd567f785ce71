/*
 * When the explosion animation completes, damages units within maxRange of the building's position
 * by stateDps, then ends the building's activation.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

class ExplosionEndListener implements CombatActor.FireCallback
{
    final AttackAnimationListener animation;

    ExplosionEndListener(AttackAnimationListener animation)
    {
        this.animation = animation;
    }

    @Override
    public void onFire()
    {
        animation.building.gameScreen.resources.damageUnitsAt( animation.building.getX(), animation.building.getY(), animation.building.data.maxRange, animation.building.data.stateDps);
        animation.building.finishActivation();
    }

}
