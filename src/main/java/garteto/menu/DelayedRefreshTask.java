/*
 * Runnable that PlaceItemCallback posts to the Android UI thread when the player lacks resources.
 * It shows the storage warning for the stored price and resource type.
 */
package garteto.menu;

import garteto.battle.ResourceHelper;

class DelayedRefreshTask implements Runnable {
    final PlaceItemCallback owner;
    private final int price;
    private final int resourceType;
    
    DelayedRefreshTask(PlaceItemCallback owner, int price, int resourceType) {
        super();
        this.owner = owner;
        this.price = price;
        this.resourceType = resourceType;
    }
    
    @Override
    public void run() {
        ResourceHelper.showStorageWarning(this.price, this.resourceType);
    }
}
