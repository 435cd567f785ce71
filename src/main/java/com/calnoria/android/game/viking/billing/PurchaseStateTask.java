/*
 * Carries one purchase-state event posted by BillingResponseHandlerBase.postPurchaseState. When
 * the Handler runs it, it calls onPurchaseStateChanged on that Handler's thread. The values pass
 * through in positional order, so purchaseData arrives as orderId and signature arrives as
 * developerPayload.
 */
package com.calnoria.android.game.viking.billing;

class PurchaseStateTask implements Runnable
{
	final BillingResponseHandlerBase dispatcher;
	private final BillingConstants.PurchaseState purchaseState;
	private final String productId;
	private final String purchaseData;
	private final String signature;
	private final long purchaseTime;

	PurchaseStateTask(BillingResponseHandlerBase dispatcher, BillingConstants.PurchaseState purchaseState, String productId,
			String purchaseData, long purchaseTime, String signature)
	{
		this.dispatcher = dispatcher;
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.purchaseData = purchaseData;
		this.purchaseTime = purchaseTime;
		this.signature = signature;
	}

	public void run()
	{
		dispatcher.onPurchaseStateChanged(purchaseState, productId, purchaseData, purchaseTime,
				signature);
	}
}
