package com.calnoria.android.game.viking;

import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.billing.VariantFiveBilling;
import com.calnoria.android.game.viking.billing.VariantTwoBilling;

import garteto.loading.GameScreen;
import garteto.loading.LoadingScreen2;

/**
 * Runs when the menu's loading finishes. If no board is shown, it creates the world screen and the
 * billing for store variant "2" or "5"; any other variant leaves billing unset.
 */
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
		if (!game.menuScreen.getBoardShown())
		{
			if (game.worldScreen == null)
			{
				game.worldScreen = new GameScreen();
			}

			if (MainActivity.storeVariant.equals("2"))
				game.billing = new VariantTwoBilling(game);
			else if (MainActivity.storeVariant.equals("5"))
				game.billing = new VariantFiveBilling(game);
		}
	}
}
