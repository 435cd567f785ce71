/*
 * Holds the single response handler that billing callbacks are routed to, and forwards each event
 * to it only if one is set; events that arrive with no handler are dropped. Purchase-state events
 * are forwarded from a new thread, while the other events run on the caller's thread.
 */
package com.calnoria.android.game.viking.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BillingDispatcher
{
	/**
	 * Package-visible so DispatchPurchaseStateTask can read it while holding the class lock, which
	 * is the same monitor that the synchronized setter and clear methods use.
	 */
	static BillingResponseHandlerBase handler;

	public synchronized static void setHandler(BillingResponseHandlerBase handler)
	{
		BillingDispatcher.handler = handler;
	}
	
	public synchronized static void clearHandler(BillingResponseHandlerBase handler)
	{
		BillingDispatcher.handler = null;
	}

	public static void notifyBillingSupported(boolean supported)
	{
		if (handler != null)
		{
			handler.onBillingSupported(supported);
		}
	}

	public static void startIntentSender(PendingIntent pendingIntent, Intent intent)
	{
		if (handler != null)
		{
			handler.startIntentSender(pendingIntent, intent);
		}
	}

	public static void dispatchPurchaseState(Context ctx, BillingConstants.PurchaseState purchaseState,
			String productId, String purchaseData, long purchaseTime, String signature)
	{
		// Each call starts its own thread, which ends after one handoff to the handler's Handler
		// queue.
		Thread dispatchThread = new Thread(new DispatchPurchaseStateTask(purchaseState, productId, purchaseData,
				purchaseTime, signature));
		
		dispatchThread.start();
	}


	public static void dispatchRequestResponse(Context ctx, BillingService.RequestInfo request,
			BillingConstants.ResponseCode responseCode)
	{
		if (handler != null)
		{
			handler.onRequestPurchaseResponse(request, responseCode);
		}
	}
}
