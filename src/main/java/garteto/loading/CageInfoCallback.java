/*
 * Receives the data of one of the player's own cages that was not loaded yet, identified by the id
 * given at construction. On success it looks that cage up in the user data, fills it from the
 * response and posts friendCageTask to the render thread to show it.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;
import garteto.battle.UserDataManager;

import org.json.JSONObject;

class CageInfoCallback extends ServerApi.DefaultApiCallback {
   final GameScreen owner;
   private final String cageId;

   CageInfoCallback(GameScreen screen, String cageId) {
      super();
      this.owner = screen;
      this.cageId = cageId;
   }

   @Override
   public void onSuccess(JSONObject response) {
      // The cage is looked up again here because loadCageWith keeps it only in a local variable,
      // so friendCageTask ends up holding the object stored in the user data.
      this.owner.friendCageTask.cage = UserDataManager.getInstance().userData.getCageById(this.cageId);
      this.owner.friendCageTask.cage.loadFromJson(response);
      VikingGame.getInstance().postToRender(this.owner.friendCageTask);
   }

   /**
    * On a failed fetch the loading indicator is hidden and the error dialog shown.
    */
   @Override
   public void onError(String message, Exception error) {
      VikingGame.getInstance().activity.hideLoading();
      VikingGame.getInstance().showErrorDialogAsync(3, message, true);
   }
}
