/*
 * Render-thread task posted by ItemBuyResponse. It maps the item's price currency to a resource
 * type and asks ResourceHelper.checkOrPay whether that price can be paid; PlaceItemCallback
 * handles the result.
 */
package garteto.menu;

import garteto.battle.ResourceHelper;
import garteto.model.Item2;

class PlaceItemTask implements Runnable {
    final ItemBuyResponse owner;
    private final Item2 item;
    
    PlaceItemTask(ItemBuyResponse owner, Item2 item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public void run() {
        int resourceType = ResourceHelper.resourceType(this.item.getPriceCurrency());
        int price = this.item.getPrice();
        ResourceHelper.checkOrPay(resourceType, price, false, new PlaceItemCallback(this, resourceType, price, this.item));
    }
}
