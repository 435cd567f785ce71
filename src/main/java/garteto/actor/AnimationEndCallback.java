/*
 * Fire callback that replays the "animation" clip, with the flag true, on the combat actor of the
 * building reached through the touch handler.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

final class AnimationEndCallback implements CombatActor.FireCallback
{
    final Building.TouchHandler owner;
    
    AnimationEndCallback(final Building.TouchHandler owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onFire() {
        this.owner.building.combatActor.playAnimation("animation", true);
    }
}
