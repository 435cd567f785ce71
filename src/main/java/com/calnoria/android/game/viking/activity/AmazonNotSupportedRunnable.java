/*
 * AmazonFeatherClickListener posts this to the UI thread when billing is unsupported; it shows a
 * long toast from a string resource, using the application context of the game's activity.
 */
package com.calnoria.android.game.viking.activity;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class AmazonNotSupportedRunnable implements Runnable{

	final AmazonFeatherClickListener clickListener;
	
	AmazonNotSupportedRunnable(AmazonFeatherClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.amazon_shop_not_suppoted, Toast.LENGTH_LONG);
	}
	
}
