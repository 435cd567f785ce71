/*
 * Handles a tap on the "more" button: with no network it shows the same network dialog as the
 * install button, otherwise it asks the activity to open the other-games screen.
 */
package com.taldetor.android.promo;

import android.view.View;

import garteto.resources.AdShower;
import garteto.resources.NetworkUtils;
import garteto.resources2.ResourceIds;

class MoreClickListener implements View.OnClickListener {
	MoreClickListener(PromoActivity activity) {
		this.activity = activity;
	}

	final PromoActivity activity;

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isConnected(this.activity)) {
			AdShower.showDialog(this.activity, ResourceIds.StringIds.gen_network_failed,
					ResourceIds.StringIds.gen_network_enable_msg, ResourceIds.StringIds.gen_network_settings,
					ResourceIds.StringIds.gen_close, 17301543);
		} else {
			this.activity.openOtherGames();
		}
	}
}
