/*
 * Ends the promo send screen as cancelled on click: RESULT_CANCELED is set before finish so the
 * caller receives it, then a "promoSend:cancel" page view is reported.
 */
package com.taldetor.android.promo;

import android.app.Activity;
import android.view.View;

import garteto.resources.AnalyticsTracker;

class CancelClickListener implements View.OnClickListener {

	final PromoSendActivity activity;

	CancelClickListener(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		AnalyticsTracker.getInstance(activity).trackPageView("promoSend:cancel");
	}

}
