/*
 * Receives the server's reply after a purchase is reported and applies local effects for a new
 * grant. Nothing happens when the reply's exist field is nonzero. A feather only logs an analytics
 * event, a shield sets the active shield time, and any other type changes nothing here.
 */
package com.calnoria.android.game.viking.billing;

import com.taldetor.android.Logger;
import garteto.api2.ServerApi;
import garteto.battle.Analytics;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;

import org.json.JSONException;
import org.json.JSONObject;

class ItemGrantCallback implements ServerApi.ApiCallback 
{
    final PurchaseManager.PurchaseResponseHandler responseHandler;
    private final String itemType;
    private final String itemIndex;

    ItemGrantCallback(PurchaseManager.PurchaseResponseHandler responseHandler, String itemType, String itemIndex) 
    {
        this.responseHandler = responseHandler;
        this.itemType = itemType;
        this.itemIndex = itemIndex;
    }

	@Override
	public void onSuccess(JSONObject response) throws JSONException 
	{
		// getInt throws JSONException if exist is missing, which ends the method before any
		// effect.
		int exist =  response.getInt("exist");
		
		if(exist == 0)
		{
			if(itemType.equals("feather"))
			{
				Analytics.getInstance().logEvent(16, itemIndex, false, -1.0F, -1.0F, true);
			}
			else if(itemType.equals("shield"))
			{
				int shieldIndex = Integer.parseInt(itemIndex);
				// itemIndex must parse as an int that is a valid row of shieldPackages. Example:
				// if that row holds 30 at position 3, shieldActiveTime becomes 1800.
				int shieldTime = UserDataManager.getInstance().userData.gameConfig.shieldPackages[shieldIndex][3] * 60;
				UserDataManager.getInstance().userData.shieldActiveTime = shieldTime;
				GameStage.instance.updateWarning();
			}
		}
	}
	
	@Override
	public void onError(String message, Exception e) 
	{
		Logger.error("error in response get item e:" + e + " response: " + message);
	}
}
