/*
 * Creates a BillingService bound to the activity, registers its inner PurchaseResponseHandler with
 * BillingDispatcher, and sends purchase requests. When a purchase is reported as PURCHASED, the
 * inner handler classifies the product as feather, shield or coin and asks the game server to
 * grant it through ServerApi.getItem, whose reply goes to ItemGrantCallback. Errors are logged and
 * shown as an alert on the UI thread. dispose removes the handler from the dispatcher, and unbind
 * releases the service.
 */
package com.calnoria.android.game.viking.billing;

import android.os.Handler;
import android.util.Log;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import garteto.battle.UserDataManager;

public class PurchaseManager extends BillingBase
{
	/**
	 * Set to null in the constructor and not assigned anywhere else here, so every request carries
	 * a null payload.
	 */
	private String developerPayload;
	private PurchaseResponseHandler responseHandler;
	private BillingService billingService;
	private Handler handler;
	
	public PurchaseManager(VikingGame activity, Handler handler) 
	{
		super(activity);
		this.developerPayload = null;
		this.handler = handler;
		
		responseHandler = new PurchaseResponseHandler(this.handler);
		billingService = new BillingService();
		billingService.setContext(activity.activity);
		
		// Registering replaces any handler set earlier, so only the most recently constructed
		// PurchaseManager receives events.
		BillingDispatcher.setHandler(responseHandler);
	        
        // An unsupported result here is only logged; requestPurchase checks again and reports the
        // error to the user.
        if (!billingService.checkBillingSupported())
        {
        	Log.d("gago","showDialog(DIALOG_CANNOT_CONNECT_ID)");
        }
	}

	@Override
	public void requestPurchase(int requestId, String sku) 
	{
		if (billingService.checkBillingSupported() != true)
		{
			reportError("Billing is not supported");
			return;
		}
		
		// sku is kept because shield matching in onPurchaseStateChanged reads it when the result
		// arrives later.
		this.requestId = requestId;
		this.sku = sku;
		
		try
        {
            billingService.requestPurchase(this.sku, developerPayload);
        }
        catch (Exception e)
        {
            // Any exception from the service is reported with the same message as unsupported
            // billing.
            reportError("Billing is not supported");
        }
	}
	
	class PurchaseResponseHandler extends BillingResponseHandlerBase 
	{
		public PurchaseResponseHandler(Handler handler) 
		{
			super(PurchaseManager.this.activity.activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) 
		{
		}

		@Override
		public void onPurchaseStateChanged(BillingConstants.PurchaseState purchaseState, final String productId, String orderId, long purchaseTime,
				String developerPayload) 
		{
			// Only PURCHASED triggers a grant request, but every state is still logged below.
			if(purchaseState.equals(BillingConstants.PurchaseState.PURCHASED))
			{
				String itemType = "coin";
				int inAppIndex = 0;
				boolean isFound = false;
				
				String[] feathers = UserDataManager.getInstance().userData.gameConfig.featherSkus;
				String[] shields = UserDataManager.getInstance().userData.gameConfig.shieldSkus;
				
				// Feathers match on the reported productId, and the first match wins. Example: a
				// productId equal to featherSkus[2] gives itemType feather and index 2.
				for(int i = 0; i < feathers.length; i++)
				{
					if(feathers[i].equals(productId))
					{
						itemType = "feather";
						inAppIndex = i;
						isFound = true;
						break;
					}
				}
				
				// If neither list matches, itemType stays coin with index 0.
				if(!isFound)
				{
					// shields are matched against the last requested sku
					for(int i = 0; i <  shields.length; i++)
					{
						if(shields[i].equals(sku))
						{
							itemType = "shield";
							inAppIndex = i;
							break;
						}
					}
				}
				
				// Turns the index into its decimal text, for example 2 becomes "2", which
				// ItemGrantCallback parses back for shields.
				String indexStr = new StringBuilder().append(inAppIndex).toString();
				
				ServerApi.getItem(orderId, itemType, productId, purchaseTime, UserDataManager.getInstance().userData.userId, 
						new ItemGrantCallback(this, itemType, indexStr));
			}
			
			if (developerPayload == null)
			{
                Log.d("Google-IAB", productId + "::" + purchaseState.toString());
            }
			else
				Log.d("Google-IAB", productId + "::" + purchaseState + "\n\t" + developerPayload);
			
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestInfo request, BillingConstants.ResponseCode responseCode) 
		{
			if (responseCode == BillingConstants.ResponseCode.RESULT_OK)
			{
				Log.d("Google-IAB", request.productId + " ::sending purchase request");
			}
			else if (responseCode == BillingConstants.ResponseCode.RESULT_USER_CANCELED)
			{

				Log.d("Google-IAB", request.productId
						+ " ::dismissed purchase dialog");
			}
			else 
			{
				Log.d("Google-IAB", request.productId
						+ " ::request purchase returned " + responseCode);
			}
		}
	}
	
	void reportError(String errorMsg)
    {
        Log.e("Google-IAB", "**** Error: " + errorMsg);
        showErrorDialog("Error: " + errorMsg);
    }
	
	void showErrorDialog(String error)
    {
		// Dialogs have to be built on the UI thread, which is why the task goes through
		// runOnUiThread.
		VikingGame.getInstance().activityContext.runOnUiThread(new AlertDialogTask(this, error));
    }
	
	@Override
	public void dispose() 
	{
		BillingDispatcher.clearHandler(responseHandler);
	}
	
	@Override
	public void unbind() 
	{
		billingService.unbind();
	}
}
