/*
 * TaskCallback bound to a PromoSendActivity. On completion it casts the request to
 * FacebookAuthController to read isSuccess, so any other request type throws ClassCastException;
 * errors are ignored.
 */
package com.taldetor.android.promo;

import garteto.api.FacebookAuthController;
import garteto.api.RequestController;
import garteto.api.TaskCallback;

class TokenUpdateCallback implements TaskCallback {

	final PromoSendActivity activity;

	TokenUpdateCallback(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onComplete(RequestController request) {
		boolean updateSuccessful = ((FacebookAuthController) request).isSuccess();
		if (updateSuccessful) {
		}
	}

	@Override
	final public void onError(RequestController request, Exception e) {
	}

}
