package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import org.json.JSONObject;

/**
 * Handles the random-user reply by posting the list update to the UI thread; errors hide the
 * loading indicator.
 */
class FriendsSearchCallback
  implements ServerApi.ApiCallback
{
  final FriendsDialog dialog;
  
  FriendsSearchCallback(FriendsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onError(String message, Exception exception) {
    VikingGame.getInstance().activity.hideLoading();
  }
  
  @Override
  public void onSuccess(JSONObject response)
  {
    // Views may only be changed on the UI thread.
    VikingGame.getInstance().runOnUiThread(new UserListUpdater(this, response));
  }
}
