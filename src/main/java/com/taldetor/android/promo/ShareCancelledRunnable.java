/*
 * Runnable that shows a short toast on the PromoSendActivity, resolving the sin_share_post_failed
 * string through getString before handing it to AppUtils.
 */
package com.taldetor.android.promo;

import android.widget.Toast;

import garteto.util.AppUtils;
import garteto.resources2.ResourceIds.StringIds;

class ShareCancelledRunnable implements Runnable {

	final PromoSendActivity activity;

	ShareCancelledRunnable(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		AppUtils.showToast(activity,
				activity.getString(StringIds.sin_share_post_failed), Toast.LENGTH_SHORT);
	}

}
