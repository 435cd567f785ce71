/*
 * Replaces the local map items with the server's list, or refreshes them when the server has none.
 * Then it marks map item setup as done and restarts the app.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;
import garteto.database.DatabaseManager;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class LoadValuesCallback implements ServerApi.ApiCallback {
    final RestoreClickListener2 outer;

    LoadValuesCallback(RestoreClickListener2 restoreClickListener2) {
        outer = restoreClickListener2;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // optString turns a missing status into "", which takes the else branch. A reply like
        // {"status":"ok","values":[...]} clears and saves the items. A reply without "values"
        // throws JSONException there, so the flag and the restart are skipped.
        String status = response.optString("status", "");
        if (status.equals("nodata")) {
            ItemManager.getInstance().refreshItems();
        } else {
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
