/*
 * Handles taps on the Amazon feather button, which ShopDialog.initFlinger wires only for store
 * variant "5". When BillingManager reports support, it shows the game's loading dialog and opens
 * the Amazon store. Otherwise it posts AmazonNotSupportedRunnable to the UI thread.
 */
package com.calnoria.android.game.viking.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.billing.BillingManager;

import garteto.battle.ShopManager;

class AmazonFeatherClickListener implements View.OnClickListener {

	final ShopDialog shop;
	
	AmazonFeatherClickListener(ShopDialog fragment) {
		shop = fragment;
	}

	@Override
	public void onClick(View v) {
		if (BillingManager.getInstance().isSupported()) {
			VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
			ShopManager.getInstance().openAmazonStore();
		} else {
			VikingGame.getInstance().runOnUiThread(new AmazonNotSupportedRunnable(this));
		}
	}
	
}
