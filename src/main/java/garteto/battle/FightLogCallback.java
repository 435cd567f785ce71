/*
 * On a successful server call, stores the returned fight_log_id on the controller's report and
 * puts that report at the front of the user's attack logs, if that list exists.
 */
package garteto.battle;

import garteto.api2.ServerApi;
import org.json.JSONException;
import org.json.JSONObject;

class FightLogCallback implements ServerApi.ApiCallback {
   final BattleController controller;

   FightLogCallback(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onError(String message, Exception error) {
   }

   @Override
   public void onSuccess(JSONObject result) throws JSONException {
      if(UserDataManager.getInstance().userData.attackLogs != null) {
         this.controller.report.id = result.getString("fight_log_id");
         UserDataManager.getInstance().userData.attackLogs.add(0, this.controller.report);
      }

      // The pending fight log id is cleared after every success, even when attackLogs is null.
      NetworkStatus.getInstance().setPendingFightLogId("");
   }
}
