/*
 * Receives an opponent's profile and cages when no profile had been loaded for that opponent. The
 * response is loaded into the opponent, and the cage to show is then picked from it and stored in
 * cageTask. cageTask is posted to the render thread, where it fetches the items of that cage.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import garteto.api2.ServerApi;
import garteto.model.Opponent;

import org.json.JSONObject;

class CageInfoFetchCallback extends ServerApi.DefaultApiCallback {
   final GameScreen owner;
   private final Opponent opponent;
   private final String cageId;

   CageInfoFetchCallback(GameScreen screen, Opponent opponent, String cageId) {
      super();
      this.owner = screen;
      this.opponent = opponent;
      this.cageId = cageId;
   }

   @Override
   public void onSuccess(JSONObject response) {
      Logger.debug("API.getCageInfo");
      this.opponent.loadFromJson(response);
      // A null cageId means no particular cage was requested, so the cage named in the freshly
      // loaded profile is used.
      if(this.cageId == null) {
         this.owner.cageTask.cage = this.opponent.getCage(this.opponent.profile.cageId);
      } else {
         this.owner.cageTask.cage = this.opponent.getCage(this.cageId);
      }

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
