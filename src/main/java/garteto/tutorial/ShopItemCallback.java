/*
 * Handles the reply to syncing one achievement's progress. On success, the updated achievement is
 * written to the local database; on error nothing is saved, so the change exists only in memory.
 */
package garteto.tutorial;

import org.json.JSONObject;

import garteto.database.DatabaseManager;
import garteto.api2.ServerApi;
import garteto.model.Achievement;

class ShopItemCallback implements ServerApi.ApiCallback
{
    final ShopList shopList;
    private final Achievement achievement;
    
    ShopItemCallback(ShopList owner, final Achievement achievement) {
        this.shopList = owner;
        this.achievement = achievement;
    }
    
    @Override
    public void onSuccess(final JSONObject result) {
        DatabaseManager.getInstance().saveAchievement(this.achievement);
    }
    
    @Override
    public void onError(final String code, final Exception error) {
    }
}
