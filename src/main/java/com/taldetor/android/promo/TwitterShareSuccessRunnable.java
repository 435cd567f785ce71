/*
 * Runnable that shows a short toast, passing the sin_share_upload_to_twitter_success string id
 * straight to AppUtils.showToastResource rather than resolving it first.
 */
package com.taldetor.android.promo;

import android.widget.Toast;

import garteto.util.AppUtils;
import garteto.resources2.ResourceIds.StringIds;

class TwitterShareSuccessRunnable implements Runnable {

	final PromoSendActivity activity;

	TwitterShareSuccessRunnable(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		AppUtils.showToastResource(activity, StringIds.sin_share_upload_to_twitter_success, Toast.LENGTH_SHORT);
	}

}
