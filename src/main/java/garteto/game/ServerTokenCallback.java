/*
 * Receives the friend fetch result requested in ConfirmOrShowDialogTask and leads to the friends
 * dialog either way.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.FacebookManager;
import garteto.api2.ServerApi;

class ServerTokenCallback implements FacebookManager.StringCallback {
   final ConfirmOrShowDialogTask owner;

   ServerTokenCallback(ConfirmOrShowDialogTask owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(String result) {
      // result must be non-null. A non-empty result goes to the server, and ServerResponseCallback
      // shows the dialog; an empty one marks the session open and shows it directly.
      if (!result.equals("")) {
         ServerApi.setFbFriends(result, new ServerResponseCallback(this));
      } else {
         FacebookManager.getInstance().sessionOpen = true;
         VikingGame.getInstance().runOnUiThread(new ShowDialogAfterTokenTask(this));
      }

   }
}
