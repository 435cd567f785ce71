/*
 * Callback run when the main loading screen finishes: unless that screen reports its board as
 * shown, it makes sure the world screen exists and picks the billing implementation from
 * MainActivity.storeVariant.
 */
package com.calnoria.android.game.viking;

import android.os.Handler;
import android.os.Looper;

import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.billing.PurchaseManager;
import com.calnoria.android.game.viking.billing.VariantFiveBilling;

import garteto.loading.GameScreen;
import garteto.loading.LoadingScreen2;

class BillingInitListener implements LoadingScreen2.LoadCallback
{
	final VikingGame game;

	BillingInitListener(VikingGame vikingGame)
	{
		game = vikingGame;
	}

	@Override
	public void onFinished()
	{
		if (!game.menuScreen.isBoardShown())
		{
			if (game.worldScreen == null)
			{
				game.worldScreen = new GameScreen();
			}

			// Variant "2" gets PurchaseManager with a main-looper Handler, and "5" gets
			// VariantFiveBilling; any other variant leaves game.billing unchanged.
			if (MainActivity.storeVariant.equals("2"))
				game.billing = new PurchaseManager(game, new Handler(Looper.getMainLooper()));
			else if (MainActivity.storeVariant.equals("5"))
				game.billing = new VariantFiveBilling(game);
		}
	}
}
