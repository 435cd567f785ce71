/*
 * Receives the data of an opponent's cage when the opponent's profile is known but that cage is
 * not loaded yet. On success it fills the cage already held by the screen's cageTask and posts
 * that task to the render thread. Failures take the same path as in the other cage callbacks.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;

import org.json.JSONObject;

class CageDataCallback extends ServerApi.DefaultApiCallback {
   final GameScreen owner;

   CageDataCallback(GameScreen screen) {
      super();
      this.owner = screen;
   }

   @Override
   public void onSuccess(JSONObject response) {
      // cageTask.cage must already be set; loadCageWith assigns it before starting this request.
      this.owner.cageTask.cage.loadFromJson(response);
      VikingGame.getInstance().postToRender(this.owner.cageTask);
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
