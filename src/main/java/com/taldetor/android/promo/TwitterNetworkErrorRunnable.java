/*
 * Runnable that opens AdShower's network-failure dialog on the PromoSendActivity, with the same
 * strings, settings and close buttons and info icon as the other network-error runnables.
 */
package com.taldetor.android.promo;

import garteto.resources.AdShower;
import garteto.resources2.ResourceIds.StringIds;

class TwitterNetworkErrorRunnable implements Runnable {

	final PromoSendActivity activity;

	TwitterNetworkErrorRunnable(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		AdShower.showDialog(activity, StringIds.gen_network_failed, StringIds.gen_network_enable_msg, StringIds.gen_network_settings, StringIds.gen_close, android.R.drawable.ic_dialog_info);
	}

}
