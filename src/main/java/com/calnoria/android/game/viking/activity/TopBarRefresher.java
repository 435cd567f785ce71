/*
 * ShopDialog.onUserDataChanged posts this to the UI thread; it reloads the profile into the dialog
 * and rewrites the top-bar coin and feather texts.
 */
package com.calnoria.android.game.viking.activity;

import android.widget.TextView;

import com.calnoria.viking.R;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.util.AppUtils;

class TopBarRefresher implements Runnable {

	final ShopDialog shop;

	TopBarRefresher(ShopDialog dialog) {
		shop = dialog;
	}

	public void run() {
		// Any exception is swallowed, which leaves the previous texts on screen.
		try{
			shop.player = UserDataManager.getInstance().userData;
			((TextView) shop.findViewById(R.id.txt_top_bar_coin)).setText(ResourceHelper.getStored(2)+"");
			((TextView) shop.findViewById(R.id.txt_top_bar_feather)).setText(AppUtils.formatNumber(shop.player.feathers));
		} catch (Exception ex) {
		}
	}
}
