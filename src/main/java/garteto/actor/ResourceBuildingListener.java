/*
 * Tween callback that ends the owner's activation when the delay set in activate runs out; a call
 * after an earlier destroy is ignored by the owner's guard.
 */
package garteto.actor;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class ResourceBuildingListener implements TweenCallback
{
    final ResourceBuilding owner;

    ResourceBuildingListener( ResourceBuilding owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent( int type, BaseTween<?> event)
    {
        owner.finishActivation();
    }
}
