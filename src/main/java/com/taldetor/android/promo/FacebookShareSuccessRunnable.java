package com.taldetor.android.promo;

import garteto.resources.ToastHelper;
import garteto.resources2.ResourceIds.StringIds;

class FacebookShareSuccessRunnable implements Runnable {

	final PromoSendActivity activity;

	FacebookShareSuccessRunnable(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		// Resolves the string before toasting, unlike the Twitter success runnable, which passes
		// the resource id.
		ToastHelper.showToast(activity, activity.getString(StringIds.successful_wall_post));
	}

}
