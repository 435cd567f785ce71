/*
 * JsonResponseCallback bound to a PromoSendActivity for the Twitter share request; its success and
 * failure handlers take no action.
 */
package com.taldetor.android.promo;

import org.json.JSONObject;

import garteto.callback.JsonResponseCallback;

class TwitterShareCallback implements JsonResponseCallback {

	final PromoSendActivity activity;

	TwitterShareCallback(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onSuccess(JSONObject response) {
	}

	@Override
	final public void onFailure(JSONObject response, Exception e) {
	}

}
