/*
 * Used in order: first setContext, then checkBillingSupported, which looks for the store's billing
 * service and passes the result on, then requestPurchase.
 */
package com.calnoria.android.game.viking.billing;

import android.content.Context;
import android.content.Intent;

/**
 * Google Play's in-app billing for PurchaseManager. Billing is supported only where the Play Store's
 * market billing service is installed; that service's own interface is not part of this build, so
 * every purchase request is answered RESULT_SERVICE_UNAVAILABLE and nothing is bought.
 */
public class BillingService
{
	private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	private static final String MARKET_PACKAGE = "com.android.vending";

	private Context context;

	public void setContext(Context context)
	{
		this.context = context;
	}

	public boolean checkBillingSupported()
	{
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(MARKET_PACKAGE);
		// The service is only looked up, not bound. A non-empty match list inside the store
		// package means supported, and BillingDispatcher is told either way.
		boolean supported = !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
		BillingDispatcher.notifyBillingSupported(supported);
		return supported;
	}

	public void requestPurchase(String productId, String developerPayload)
	{
		// The answer is dispatched before this method returns and carries only the product id.
		BillingDispatcher.dispatchRequestResponse(context, new RequestInfo(productId), BillingConstants.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
	}

	public void unbind()
	{
	}

	/**
	 * One purchase request.
	 */
	public static class RequestInfo
	{
		public final String productId;

		RequestInfo(String productId)
		{
			this.productId = productId;
		}
	}
}
