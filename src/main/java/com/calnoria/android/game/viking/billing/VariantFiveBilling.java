/*
 * The Appstore check runs once per instance in the constructor and is stored in BillingManager,
 * where requestPurchase reads it. Each request keeps its id and sku in the inherited fields, then
 * opens the store page or posts a toast.
 */
package com.calnoria.android.game.viking.billing;

import android.content.pm.PackageManager;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.ShopManager;
import garteto.util.AppUtils;

/**
 * Billing of the Amazon build (store variant "5"): it works only where the Amazon Appstore is
 * installed, and there a purchase is made on the game's Appstore page. Elsewhere the player is
 * told the Amazon shop is not supported.
 */
public class VariantFiveBilling extends BillingBase
{
	private static final String APPSTORE_PACKAGE = "com.amazon.venezia";

	public VariantFiveBilling(VikingGame activity)
	{
		super(activity);
		// BillingManager reports false until this constructor runs.
		BillingManager.getInstance().setSupported(isAppstoreInstalled());
	}

	private boolean isAppstoreInstalled()
	{
		try
		{
			// Any installed version of the package counts; a missing one throws
			// NameNotFoundException, which is read as not installed.
			activity.activity.getPackageManager().getPackageInfo(APPSTORE_PACKAGE, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	@Override
	public void requestPurchase(int requestId, String sku)
	{
		this.requestId = requestId;
		this.sku = sku;
		if (BillingManager.getInstance().isSupported())
			ShopManager.getInstance().openAmazonStore();
		else
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The toast goes through runOnUiThread, so the request may come from any
					// thread.
					AppUtils.showToastResource(activity.activity, R.string.amazon_shop_not_suppoted, 1);
				}
			});
	}
}
