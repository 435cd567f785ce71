/*
 * Runnable that opens AdShower's network-failure dialog on the PromoSendActivity, with the shared
 * network strings, a settings and a close button, and the platform info icon.
 */
package com.taldetor.android.promo;

import garteto.resources.AdShower;
import garteto.resources2.ResourceIds.StringIds;

class EmailNetworkErrorRunnable implements Runnable {

	final PromoSendActivity activity;

	EmailNetworkErrorRunnable(PromoSendActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		AdShower.showDialog(activity, StringIds.gen_network_failed, StringIds.gen_network_enable_msg, StringIds.gen_network_settings, StringIds.gen_close, android.R.drawable.ic_dialog_info);
	}

}
