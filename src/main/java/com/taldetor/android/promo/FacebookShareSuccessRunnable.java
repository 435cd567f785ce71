/*
 * Runnable that shows a short toast on the PromoSendActivity, resolving the successful_wall_post
 * string through getString before handing the text to AppUtils.
 */
package com.taldetor.android.promo;

import android.widget.Toast;

import garteto.util.AppUtils;
import garteto.resources2.ResourceIds.StringIds;

class FacebookShareSuccessRunnable implements Runnable {

	final PromoSendActivity activity;

	FacebookShareSuccessRunnable(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		AppUtils.showToast(activity, activity.getString(StringIds.successful_wall_post), Toast.LENGTH_SHORT);
	}

}
