/*
 * Ends the promo send screen as successful on click: RESULT_OK is set before finish so the caller
 * receives it, then a "promoSend:exit" page view is reported.
 */
package com.taldetor.android.promo;

import android.app.Activity;
import android.view.View;

import garteto.resources.AnalyticsTracker;

class ExitClickListener implements View.OnClickListener {

	final PromoSendActivity activity;

	ExitClickListener(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		AnalyticsTracker.getInstance(activity).trackPageView("promoSend:exit");
	}

}
