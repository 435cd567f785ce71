/*
 * On click, starts the activity's Twitter share, then logs a "clicks" event labelled
 * share_<source>_twitter with value 1 and a "promoSend:twitter" page view.
 */
package com.taldetor.android.promo;

import android.view.View;

import garteto.resources.AnalyticsTracker;

class TwitterShareClickListener implements View.OnClickListener {

	final PromoSendActivity activity;

	TwitterShareClickListener(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.shareOnTwitter();
		AnalyticsTracker.getInstance(activity).trackEvent("clicks",
				"share_" + activity.source + "_twitter", "clicked", 1);
		AnalyticsTracker.getInstance(activity).trackPageView("promoSend:twitter");

	}

}
