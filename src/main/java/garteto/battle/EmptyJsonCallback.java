/*
 * Server API callback that ignores both outcomes. Success and error are each accepted and dropped,
 * so the caller gets no follow-up.
 */
package garteto.battle;

import garteto.api2.ServerApi;
import org.json.JSONObject;

class EmptyJsonCallback implements ServerApi.ApiCallback {
   final BattleController controller;

   EmptyJsonCallback(BattleController controller) {
      this.controller = controller;
   }

   @Override
   public void onError(String message, Exception error) {
   }

   @Override
   public void onSuccess(JSONObject result) {
   }
}
