/*
 * Handles the reply to the map item fetch that LoadingScreen2 makes for a restored account. It
 * stores the items locally, marks map items as initialised, and sets the flags that end the fetch
 * step and let the screen finish.
 */
package garteto.loading;

import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;

import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class CageSyncListener implements ServerApi.ApiCallback
{
    final LoadingScreen2 screen;
    
    CageSyncListener(final LoadingScreen2 screen) {
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        // A missing status reads as empty and takes the save path, where a missing values array
        // throws before any flag is set.
        if (jsonObject.optString("status", "").equals("nodata")) {
            ItemManager.getInstance().refreshItems();
        }
        else {
            ItemManager.getInstance().saveItems(jsonObject.getJSONArray("values"));
        }
        GamePreferences.getInstance().setMapItemInitDone();
        this.screen.syncDone = true;
        this.screen.needsSync = false;
    }
    
    /**
     * On error the fetch is allowed again, so the next frame retries it.
     */
    @Override
    public void onError(final String s, final Exception ex) {
        this.screen.syncStarted = false;
    }
}
