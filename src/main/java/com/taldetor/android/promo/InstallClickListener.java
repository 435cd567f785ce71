/*
 * Handles a tap on the promo's install button: with no network it shows a dialog offering the
 * network settings, otherwise it opens the promoted app's install page.
 */
package com.taldetor.android.promo;

import android.view.View;

import garteto.resources.AdShower;
import garteto.resources.NetworkUtils;
import garteto.resources2.ResourceIds;

class InstallClickListener implements View.OnClickListener {
	InstallClickListener(PromoActivity activity) {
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
			if (this.activity.promoInfo != null) {
				// For appType "game", appId "7" and promo app "42" this gives
				// "from=game_7&to=42&campaign=promo_install&action=1"; a tap does nothing when no
				// promo was chosen.
				String refferalParams = "from=" + this.activity.appType + "_" + this.activity.appId + "&to="
						+ this.activity.promoInfo.getAppId() + "&campaign=promo_install&action=1";

				NetworkUtils.openInstallPage(this.activity, this.activity.promoInfo.getDownloadUrl(), null,
						this.activity.promoInfo.getDescription(), refferalParams, this.activity.appType,
						this.activity.promoInfo.getAppId());
			}
		}
	}
}
