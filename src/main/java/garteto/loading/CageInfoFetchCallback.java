package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.LogUtils;

import garteto.api.Api;
import garteto.model.Opponent;

import org.json.JSONObject;

/**
 * Parses an opponent whose home cage was missing and selects the cage to load.
 */
class CageInfoFetchCallback extends Api.DefaultApiCallback {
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
      LogUtils.debug("API.getCageInfo");
      this.opponent.parse(response);
      // With no cage id the opponent's home cage is loaded.
      if(this.cageId == null) {
         this.owner.cageTask.cage = this.opponent.getCage(this.opponent.homeCage.cageId);
      } else {
         this.owner.cageTask.cage = this.opponent.getCage(this.cageId);
      }

      VikingGame.getInstance().postToRender(this.owner.cageTask);
   }
}
