package garteto.menu;

import garteto.animation.ActionCallback;
import garteto.animation.ActionEvent;

/**
 * Called when the 2-second placement tween ends, and only refreshes the map actor.
 */
class PlacementFinishedListener implements ActionCallback {
    final PlaceItemCallback owner;
    
    PlacementFinishedListener(PlaceItemCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onAction(int eventType, ActionEvent event) {
        this.owner.owner.owner.owner.owner.parentView.mapActor.refresh();
    }
}
