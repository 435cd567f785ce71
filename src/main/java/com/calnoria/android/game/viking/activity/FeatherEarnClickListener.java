/*
 * Click handler that ShopDialog.initFlinger attaches to the earn-feathers button; it keeps the
 * shop dialog it was created for.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class FeatherEarnClickListener implements View.OnClickListener {

	final ShopDialog shop;

	FeatherEarnClickListener(ShopDialog fragment) {
		shop = fragment;
	}

	@Override
	public void onClick(View v)
    {
    }
}
