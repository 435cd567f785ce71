package garteto.actor;

import garteto.actor2.CombatActor;

/**
 * Runs when the attack animation ends, then chains into the explosion animation.
 */
class AttackAnimationListener implements CombatActor.FireCallback
{
    final DefenseBuilding building;

    AttackAnimationListener( DefenseBuilding building)
    {
        this.building = building;
    }

    @Override
    public void onFire()
    {
        building.combatActor.playAnimation( "explosion", false);
        building.combatActor.completionCallback = new ExplosionEndListener(this);
    }

}
