/*
 * Takes the restore status from the server reply, sets the Google Plus restore dialog preference,
 * and posts RestoreStatusRunnable to the UI thread with the status and the whole reply. A missing
 * "status" key throws JSONException before either step.
 */
package com.calnoria.android.game.viking.activity;

import garteto.battle.GamePreferences;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreStatusCallback implements ServerApi.ApiCallback {
    final MainActivity activity;

    RestoreStatusCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        String status = response.getString("status");
        GamePreferences.getInstance().setShowGooglePlusRestoreDialog(true);
        activity.runOnUiThread(new RestoreStatusRunnable(this, status, response));
    }

    @Override
    public void onError(String error, Exception exception) {
    }
}
