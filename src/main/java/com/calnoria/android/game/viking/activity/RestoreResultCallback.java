/*
 * Applies the map items fetched after switching to the restored account. A "nodata" status
 * refreshes the local items, and anything else replaces them with the "values" array. Then setup
 * is marked done and the app restarts.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;
import garteto.database.DatabaseManager;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreResultCallback implements ServerApi.ApiCallback {
    final RestoreClickListener outer;

    RestoreResultCallback(RestoreClickListener restoreClickListener) {
        outer = restoreClickListener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        String status = response.optString("status", "");
        if (status.equals("nodata")) {
            ItemManager.getInstance().refreshItems();
        } else {
            // Deleting first means the old map item rows are not kept alongside the saved array. A
            // reply without "values" throws after the delete, so setup is not marked done and the
            // app does not restart.
            DatabaseManager.getInstance().deleteAllMapItems();
            ItemManager.getInstance().saveItems(response.getJSONArray("values"));
        }
        GamePreferences.getInstance().setMapItemInitDone();
        VikingGame.getInstance().restartApp();
    }

    @Override
    public void onError(String error, Exception exception) {
    }
}
