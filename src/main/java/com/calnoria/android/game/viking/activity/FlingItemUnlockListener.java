/*
 * Handles a tap on a shop item in the flinger view. For an item that is not owned and has a
 * nonzero price, it works out whether the count limit at the player's castle level is reached and
 * which level lifts it. It then asks ResourceHelper whether the player can pay the price.
 * UnlockCallback receives both values together with the item and price, and it picks the dialog to
 * show.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.view.flingview.Flinger;
import com.calnoria.android.view.flingview.FlingerItem;

import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.model.Item;
import garteto.model.ItemLimit;

class FlingItemUnlockListener implements Flinger.ItemClickListener
{
    final ShopDialog shopDialog;
    
    FlingItemUnlockListener(final ShopDialog s) {
        super();
        this.shopDialog = s;
    }
    
    @Override
    public void onItemClick(final FlingerItem flingerItem) {
        if (flingerItem != null && flingerItem.getData() instanceof Item) {
            final Item item = (Item)flingerItem.getData();
            // Owned items and free items fall through with no action.
            if (!item.isHasItem() && item.getPrice() != 0) {
                final int level = UserDataManager.getInstance().getStats().castle.level;
                boolean limitReached;
                int requiredLevel;
                // The limit is defined either on the item itself or for its whole category
                if (item.getItemLimits().size() != 0) {
                    // A per-item limit counts copies of this exact item id, while the category
                    // branch below counts all owned items of the category.
                    final ItemLimit limitAt = item.getLimitAt(level);
                    if (limitAt != null) {
                        final int maxCount = limitAt.maxCount;
                        final int nextLevel = limitAt.maxLevel + 1;
                        // getItemId must hold a decimal integer, or parseInt throws
                        // NumberFormatException.
                        final int countItemsById = UserDataManager.getInstance().getStats().countItemsById(Integer.parseInt(item.getItemId()));
                        int limitLevel = nextLevel;
                        boolean reached;
                        // A maxCount of 0 or less means no cap. For example, maxCount 2, maxLevel
                        // 4 and 2 owned copies give limitReached true and requiredLevel 5.
                        if (maxCount > 0 && countItemsById >= maxCount) {
                            reached = true;
                        }
                        else {
                            reached = false;
                        }
                        limitReached = reached;
                        requiredLevel = limitLevel;
                    }
                    else {
                        // When no limit entry exists for this level, nothing blocks the purchase
                        // and requiredLevel falls back to 1.
                        requiredLevel = 1;
                        limitReached = false;
                    }
                }
                else {
                    final ItemLimit itemLimit = ShopManager2.onLoaded().findItemLimit(item.getCategory(), level);
                    if (itemLimit != null) {
                        final int maxCount2 = itemLimit.maxCount;
                        final int typeNextLevel = itemLimit.maxLevel + 1;
                        final int countItemsByType = UserDataManager.getInstance().getStats().countItemsByType(item.getCategory());
                        int typeLimitLevel = typeNextLevel;
                        boolean typeReached;
                        if (maxCount2 > 0 && countItemsByType >= maxCount2) {
                            typeReached = true;
                        }
                        else {
                            typeReached = false;
                        }
                        limitReached = typeReached;
                        requiredLevel = typeLimitLevel;
                    }
                    else {
                        requiredLevel = 1;
                        limitReached = false;
                    }
                }
                // Below the item's required level nothing happens: no dialog is shown and no
                // resource check is made.
                if (level >= item.getLevel()) {
                    // The price currency string is mapped to a resource type so that checkResource
                    // can compare the price against that store.
                    final int resourceType = ResourceHelper.resourceType(item.getPriceCurrency());
                    final int price = item.getPrice();
                    ResourceHelper.checkResource(resourceType, price, new UnlockCallback(this, limitReached, requiredLevel, item, price));
                }
            }
        }
    }
}
