/*
 * Server API callback that only logs a line under the single_campaign tag on success; errors are
 * ignored.
 */
package garteto.battle;

import com.taldetor.android.Logger;
import garteto.api2.ServerApi;
import org.json.JSONObject;

class SingleCampaignCallback implements ServerApi.ApiCallback {
   final BattleController controller;

   SingleCampaignCallback(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onError(String message, Exception error) {
   }

   @Override
   public void onSuccess(JSONObject result) {
      Logger.log("single_campaign", new Object[]{"got the response!"});
   }
}
