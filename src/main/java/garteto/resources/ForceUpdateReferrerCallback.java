/*
 * Receives the result of the tracking request sent by a ForceUpdateListener click and keeps that
 * listener as owner; neither handler changes any state.
 */
package garteto.resources;

import garteto.callback.JsonResponseCallback;

import org.json.JSONObject;

class ForceUpdateReferrerCallback implements JsonResponseCallback {		
    final ForceUpdateListener owner;

    ForceUpdateReferrerCallback(ForceUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject jsonResponse) {


    }
    
    @Override
    public void onFailure(JSONObject jsonResponse, Exception e) {

    }
}
