package garteto.game;

import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.FacebookManager;
import garteto.api2.ServerApi;

class ServerResponseCallback implements ServerApi.ApiCallback {
   final ServerTokenCallback owner;

   ServerResponseCallback(ServerTokenCallback owner) {
      this.owner = owner;
   }

   @Override
   public void onError(String message, Exception error) {
      VikingGame.getInstance().runOnUiThread(new ShowDialogAfterResponseTask(this));
   }

   @Override
   public void onSuccess(JSONObject response) {
      // The session is marked open and the response applied only on an "ok" status; the dialog is
      // shown whatever the status.
      if (response.optString("status", "nok").equals("ok")) {
         FacebookManager.getInstance().sessionOpen = true;
         VikingGame.getInstance().activity.applyResponse(response);
      }

      // The dialog is shown even on a non-"ok" status; onError shows it too, so a failed call
      // still shows it.
      VikingGame.getInstance().runOnUiThread(new ShowDialogAfterResponseTask(this));
   }
}
