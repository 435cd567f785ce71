/*
 * Server callback for a user item state change requested by GiftRequestTask. On success, it saves
 * the user state and checks the requested index against the item's variants from the shop. When
 * the index lies within them, it posts goal event 16 with the item id and its state. onError does
 * nothing.
 */
package garteto.actor;

import java.util.ArrayList;

import garteto.battle.GamePreferences;
import garteto.battle.GoalManager;
import garteto.battle.ShopManager2;
import garteto.api2.ServerApi;

import org.json.JSONObject;

class GiftRequestCallback implements ServerApi.ApiCallback
{
    final GiftRequestTask task;
    private final int index;
    
    GiftRequestCallback(final GiftRequestTask task, final int index) {
        super();
        this.task = task;
        this.index = index;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        GamePreferences.getInstance().saveUserState(true, false, false);
        final ArrayList itemVariants = ShopManager2.onLoaded().getItemVariants(this.task.owner.data.itemId);
        if (itemVariants != null && this.index < itemVariants.size()) {
            GoalManager.getInstance().postUpdateEvent(16, 1, Integer.valueOf(this.task.owner.data.itemId), this.task.owner.data.state, 0);
        }
    }
}
