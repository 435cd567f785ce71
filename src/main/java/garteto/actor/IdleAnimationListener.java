/*
 * Installed by TweenStartListener as the weapon's completion callback; when called, it switches
 * the catapult's combat actor back to its "animation" clip.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

class IdleAnimationListener
    implements CombatActor.FireCallback
{

    IdleAnimationListener(TweenStartListener tweenstartlistener)
    {
        listener = tweenstartlistener;
    }

    @Override
    public void onFire()
    {
        listener.owner.combatActor.playAnimation("animation", true);
    }

    final TweenStartListener listener;
}
