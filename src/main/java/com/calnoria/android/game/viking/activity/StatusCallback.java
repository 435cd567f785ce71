/*
 * Callback for a server call that answers with a status. On success it hands the status string,
 * the full reply and the stored tag to RestoreTask on the UI thread.
 */
package com.calnoria.android.game.viking.activity;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.api2.ServerApi;

/**
 * Handles a status response. Errors hide the loading indicator.
 */
class StatusCallback implements ServerApi.ApiCallback
{
    final MainActivity activity;
    private final String tag;
    
    StatusCallback(final MainActivity activity, final String tag) {
        super();
        this.activity = activity;
        this.tag = tag;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        this.activity.hideLoading();
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        // Loading is hidden before parsing, so a reply without "status" still clears it, while the
        // JSONException goes to the caller.
        this.activity.hideLoading();
        this.activity.runOnUiThread(new RestoreTask(this, jsonObject.getString("status"), jsonObject, this.tag));
    }
}
