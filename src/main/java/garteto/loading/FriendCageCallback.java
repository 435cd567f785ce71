/*
 * Receives the map items of the cage a CageLoadTask asked for. A response with status "nodata"
 * leaves the item manager with an empty list. Any other response must carry a "values" array,
 * which the item manager loads. Either way, a FriendCageLoadTask is then posted to the render
 * thread to build the cage.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;

import garteto.api2.ServerApi;
import garteto.battle.ItemManager;

import org.json.JSONException;
import org.json.JSONObject;

class FriendCageCallback implements ServerApi.ApiCallback {
   final GameScreen.CageLoadTask owner;

   FriendCageCallback(GameScreen.CageLoadTask task) {
      this.owner = task;
   }

   @Override
   public void onSuccess(JSONObject response) throws JSONException {
      // A missing status defaults to the empty string, so it is treated as a response with data.
      if(!response.optString("status", "").equals("nodata")) {
         // getJSONArray throws JSONException when "values" is absent; this method passes it on to
         // its caller and posts nothing.
         ItemManager.getInstance().loadItemsFromJson(response.getJSONArray("values"));
      } else {
         ItemManager.getInstance().loadedItems = new ArrayList();
      }

      VikingGame.getInstance().postToRender(new FriendCageLoadTask(this));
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
