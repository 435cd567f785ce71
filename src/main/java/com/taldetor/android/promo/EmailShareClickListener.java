/*
 * On click, starts the activity's email share, then logs a "clicks" event labelled
 * share_<source>_email with value 1 and a "promoSend:email" page view.
 */
package com.taldetor.android.promo;

import android.view.View;

import garteto.resources.AnalyticsTracker;

class EmailShareClickListener implements View.OnClickListener {

	final PromoSendActivity activity;

	EmailShareClickListener(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.shareByEmail();
		AnalyticsTracker.getInstance(activity).trackEvent("clicks",
				"share_" + activity.source + "_email", "clicked", 1);
		AnalyticsTracker.getInstance(activity).trackPageView("promoSend:email");
	}

}
