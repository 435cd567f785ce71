/*
 * Supplies empty billing hooks and holds the activity, request id and sku that a billing
 * implementation fills in, so callers can use any subclass without checking which hooks it
 * overrides.
 */
package com.calnoria.android.game.viking.billing;

import android.content.Intent;

import com.calnoria.android.game.viking.VikingGame;

// Default no-op billing hooks; subclasses override the ones they use.
public class BillingBase
{
	protected VikingGame activity;
	/**
	 * Set by a subclass's requestPurchase; PurchaseManager later reads sku when it matches shield
	 * purchases.
	 */
	protected int requestId; 
	protected String sku;
	
	public BillingBase(VikingGame activity)
	{
		this.activity = activity;
	}
	
	public void requestPurchase(int requestId, String sku)
	{
	}
	
	public void dispose()
	{
	}
	
	public void unbind()
	{
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	public void onBillingResult(String sku, String purchaseToken, String orderId)
	{
	}
}
