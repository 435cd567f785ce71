/*
 * When a path finishes, logs event 53 for the soldier and its target and adds that target to the
 * ignored list, both before setTarget(null) clears it, then resets the idle animation.
 */
package garteto.unit;

import com.calnoria.android.game.viking.actor.UnitHost;

class EventCallback implements CreatureActor.CreatureCallback
{
    final Soldier owner;
    
    EventCallback(final Soldier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinish(final CreatureActor creatureActor) {
        this.owner.gameState.resources.logPathEvent(53, this.owner, this.owner.target, null, null, null);
        this.owner.ignoredTargets.add(this.owner.target);
        this.owner.setTarget((UnitHost) null);
        this.owner.resetIdleAnim();
    }
}
