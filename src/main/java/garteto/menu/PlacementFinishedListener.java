/*
 * Tween callback that PlaceItemCallback starts with a 2 second delay. When it fires, it fades out
 * the map highlights of the menu's parent view.
 */
package garteto.menu;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class PlacementFinishedListener implements TweenCallback {
    final PlaceItemCallback owner;
    
    PlacementFinishedListener(PlaceItemCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onEvent(int eventType, BaseTween<?> event) {
        this.owner.owner.owner.owner.owner.parentView.mapActor.fadeOutHighlights();
    }
}
