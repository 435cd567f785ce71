/*
 * JsonResponseCallback bound to a PromoSendActivity for the Facebook share request; its success
 * and failure handlers take no action.
 */
package com.taldetor.android.promo;

import org.json.JSONObject;

import garteto.callback.JsonResponseCallback;

class FacebookShareCallback implements JsonResponseCallback {

	final PromoSendActivity activity;

	FacebookShareCallback(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onSuccess(JSONObject response) {
	}

	@Override
	final public void onFailure(JSONObject response, Exception e) {
	}

}
