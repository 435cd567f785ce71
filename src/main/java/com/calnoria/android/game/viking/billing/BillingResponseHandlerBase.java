/*
 * Base for billing response handlers. It launches the store's purchase UI from a PendingIntent and
 * moves purchase-state events onto a given Handler's thread before calling the subclass. The
 * constructor looks up the five-argument startIntentSender by reflection once; if the activity
 * class lacks it, PendingIntent.send is used instead. Subclasses supply the three callbacks, which
 * BillingDispatcher and PurchaseStateTask invoke.
 */
package com.calnoria.android.game.viking.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class BillingResponseHandlerBase 
{
	/**
	 * These types must match the activity's startIntentSender exactly, or getMethod throws
	 * NoSuchMethodException and the fallback is used.
	 */
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] { IntentSender.class,
			Intent.class, int.class, int.class, int.class };
	
	private final Activity activity;
	private final Handler handler;
	private Method startIntentSenderMethod;
	/**
	 * Reused on every call and overwritten in full, in the order of START_INTENT_SENDER_SIG.
	 */
	private Object[] startIntentSenderArgs = new Object[5];
	
	public BillingResponseHandlerBase(Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
		lookupStartIntentSender();
	}
	
	private void lookupStartIntentSender()
    {
		try
		{
			startIntentSenderMethod = activity.getClass().getMethod("startIntentSender",
					START_INTENT_SENDER_SIG);
		}
		catch (SecurityException e)
		{
			// not available; PendingIntent.send() is used instead
			startIntentSenderMethod = null;
		}
		catch (NoSuchMethodException e)
		{
			// not available; PendingIntent.send() is used instead
			startIntentSenderMethod = null;
		}
    }
	
	void startIntentSender(PendingIntent pendingIntent, Intent intent)
    {
        if (startIntentSenderMethod != null)
        {
        	try
        	{
        		// This implements the method call:
        		// activity.startIntentSender(pendingIntent.getIntentSender(),
        		//        intent, 0, 0, 0);
        		startIntentSenderArgs[0] = pendingIntent.getIntentSender();
        		startIntentSenderArgs[1] = intent;
        		// The three ints are the fill-in flags mask, the flags values and the extra flags,
        		// all zero.
        		startIntentSenderArgs[2] = Integer.valueOf(0);
        		startIntentSenderArgs[3] = Integer.valueOf(0);
        		startIntentSenderArgs[4] = Integer.valueOf(0);
        		// Any reflective failure, including an exception thrown inside the target, is
        		// logged and swallowed, so the purchase UI simply does not appear.
        		startIntentSenderMethod.invoke(activity, startIntentSenderArgs);
        	}
        	catch (Exception e)
        	{
        		Log.e("Google-IAB", "error starting activity", e);
        	}
        }
        else
        {
			try
			{
				pendingIntent.send(activity, 0, intent);
			}
			catch (PendingIntent.CanceledException e)
			{
				Log.e("Google-IAB", "error starting activity", e);
			}
        }
    }
	
	void postPurchaseState(BillingConstants.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload)
	{
		// Posting makes onPurchaseStateChanged run on the Handler's looper thread rather than on
		// the dispatch thread that called this.
		handler.post(new PurchaseStateTask(this, purchaseState, productId, orderId, purchaseTime,
				developerPayload));
	}
	
	public abstract void onBillingSupported(boolean supported);
	public abstract void onPurchaseStateChanged(BillingConstants.PurchaseState purchaseState,
			String productId, String orderId, long purchaseTime, String developerPayload);
	public abstract void onRequestPurchaseResponse(BillingService.RequestInfo request,
			BillingConstants.ResponseCode responseCode);
}
