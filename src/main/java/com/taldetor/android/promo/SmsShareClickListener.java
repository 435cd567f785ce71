/*
 * On click, starts the activity's SMS share, then logs a "clicks" event labelled
 * share_<source>_sms with value 1 and a "promoSend:sms" page view.
 */
package com.taldetor.android.promo;

import android.view.View;

import garteto.resources.AnalyticsTracker;

class SmsShareClickListener implements View.OnClickListener {

	final PromoSendActivity activity;

	SmsShareClickListener(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.shareBySms();
		AnalyticsTracker.getInstance(activity).trackEvent("clicks",
				"share_" + activity.source + "_sms", "clicked", 1);
		AnalyticsTracker.getInstance(activity).trackPageView("promoSend:sms");
	}

}
