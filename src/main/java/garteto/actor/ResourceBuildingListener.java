package garteto.actor;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Tween callback that ends the owner's activation whatever the event type.
 */
class ResourceBuildingListener implements ActionCallback
{
    final ResourceBuilding owner;

    ResourceBuildingListener( ResourceBuilding owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent( int type, ActionEvent event)
    {
        owner.finishActivation();
    }
}
