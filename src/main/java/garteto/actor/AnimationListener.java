/*
 * Fire callback that replays the "animation" clip, with the flag true, on the owning fire tower's
 * combat actor.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

final class AnimationListener implements CombatActor.FireCallback
{
    final FireTower owner;
    
    AnimationListener(final FireTower owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onFire() {
        this.owner.combatActor.playAnimation("animation", true);
    }
}
