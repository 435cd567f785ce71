/*
 * Opens the feather-earning store screens from any thread by posting each dialog or store page to
 * the UI thread, where the caller's loading dialog is hidden first. The product list is shared
 * state. initStore replaces it with an empty list and openShop passes the current list to the
 * shopping dialog, so whatever is filled in between is what the player sees.
 */
package garteto.battle;

import android.content.Intent;
import android.net.Uri;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.InAppShoppingItem;
import com.calnoria.viking.R;

import garteto.campaign.FeathersDialog;
import garteto.campaign.InAppShoppingDialog;
import garteto.model.AmazonProduct;

import java.util.ArrayList;

/**
 * The store pages that earn feathers: the feather offers, and the Amazon shop of physical products
 * that reward feathers when bought (for the Amazon build, store variant 5). The callers show the
 * loading dialog first; each page hides it when it opens.
 */
public class ShopManager
{
	private static ShopManager instance;

	/** The Amazon products on offer, as the Amazon store delivers them. */
	private ArrayList products = new ArrayList();

	public static ShopManager getInstance()
	{
		if(instance == null)
			instance = new ShopManager();
		return instance;
	}

	/**
	 * Starts the Amazon shop afresh, with no products until the store delivers them.
	 */
	public void initStore()
	{
		products = new ArrayList();
	}

	/**
	 * Opens the Amazon shop with the products on offer.
	 */
	public void openShop()
	{
		// Android dialogs must be created on the UI thread, so the work is posted rather than done
		// on the calling thread.
		VikingGame.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				VikingGame.getInstance().hideLoadingDialog();
				new InAppShoppingDialog(VikingGame.getInstance().activity, products).show();
			}
		});
	}

	/**
	 * Opens the game's page in the Amazon Appstore.
	 */
	public void openAmazonStore()
	{
		VikingGame.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				VikingGame.getInstance().hideLoadingDialog();
				openPage("amzn://apps/android?p=" + VikingGame.getInstance().activity.getPackageName());
			}
		});
	}

	/**
	 * Shows the feather packages on offer.
	 */
	public void showOffers()
	{
		VikingGame.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				VikingGame.getInstance().hideLoadingDialog();
				new FeathersDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent).show();
			}
		});
	}

	/**
	 * A physical product is bought on its Amazon page.
	 */
	public void purchase(InAppShoppingItem item)
	{
		// Runs on the caller's thread, unlike the pages above, and opens the product page in
		// whichever app handles the view intent.
		openPage("http://www.amazon.com/dp/" + item.getInAppShoppingItemData().productId);
	}

	/**
	 * The feathers (or other reward of the game config's type) that buying the product earns.
	 */
	public int getReward(AmazonProduct product)
	{
		return UserDataManager.getInstance().userData.gameConfig.amazonRewardValue;
	}

	private void openPage(String address)
	{
		// ACTION_VIEW lets the system pick the app for the address; when no app can handle it,
		// startActivity throws.
		VikingGame.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
	}
}
