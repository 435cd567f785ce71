/*
 * Tween callback from the catapult's swing timeline. It installs a SpawnCompleteListener as the
 * fire callback and an IdleAnimationListener as the completion callback before playing the named
 * clip on the combat actor.
 */
package garteto.actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class TweenStartListener
    implements TweenCallback
{

    TweenStartListener(CatapultTower catapulttower, String s)
    {
        owner = catapulttower;
        name = s;
    }

    @Override
    public void onEvent(int type, BaseTween<?> event)
    {
        owner.combatActor.fireCallback = new SpawnCompleteListener(this);
        owner.combatActor.completionCallback = new IdleAnimationListener(this);
        owner.combatActor.playAnimation(name, false);
    }

    final CatapultTower owner;
    private final String name;
}
