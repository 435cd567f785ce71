/*
 * On click, starts the activity's Facebook share, then logs a "clicks" event labelled
 * share_<source>_fbFriendWall with value 1 and a "promoSend:fbfriendwall" page view.
 */
package com.taldetor.android.promo;

import android.view.View;

import garteto.resources.AnalyticsTracker;

class FacebookShareClickListener implements View.OnClickListener {

	final PromoSendActivity activity;

	FacebookShareClickListener(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.shareOnFacebook();
		AnalyticsTracker.getInstance(activity).trackEvent("clicks",
				"share_" + activity.source + "_fbFriendWall", "clicked", 1);
		AnalyticsTracker.getInstance(activity).trackPageView("promoSend:fbfriendwall");
	}

}
