/*
 * Receives the result of the tracking request sent by a MustUpdateListener click and keeps that
 * listener as owner; neither handler changes any state.
 */
package garteto.resources;

import garteto.callback.JsonResponseCallback;

import org.json.JSONObject;

class MustUpdateReferrerCallback implements JsonResponseCallback {		
    final MustUpdateListener owner;

    MustUpdateReferrerCallback(MustUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject jsonResponse) {


    }
    
    @Override
    public void onFailure(JSONObject jsonResponse, Exception e) {

    }
}
