/*
 * Launches the catapult's current shot when the weapon fires. It fills an empty slot via
 * advanceSlot and takes the shot's present position, where act has been holding it at the weapon,
 * as the start point. It aims at the target's current position when that target is still in
 * targets, then activates the shot.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

class SpawnCompleteListener
    implements CombatActor.FireCallback
{

    SpawnCompleteListener(TweenStartListener tweenstartlistener)
    {
        listener = tweenstartlistener;
    }

    @Override
    public void onFire()
    {
        if(listener.owner.projectiles[listener.owner.projectileIndex] == null)
            listener.owner.advanceSlot();
        listener.owner.projectiles[listener.owner.projectileIndex].setStartX(listener.owner.projectiles[listener.owner.projectileIndex].getX());
        listener.owner.projectiles[listener.owner.projectileIndex].setStartY(listener.owner.projectiles[listener.owner.projectileIndex].getY());
        // Otherwise the shot keeps whatever target coordinates it already holds.
        if(listener.owner.target != null && listener.owner.targets.contains(listener.owner.target))
        {
            listener.owner.projectiles[listener.owner.projectileIndex].setTargetX(listener.owner.target.getX());
            listener.owner.projectiles[listener.owner.projectileIndex].setTargetY(listener.owner.target.getY());
        }
        listener.owner.projectiles[listener.owner.projectileIndex].activate();
    }

    final TweenStartListener listener;
}
