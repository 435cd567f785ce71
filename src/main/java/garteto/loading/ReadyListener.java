/*
 * Ends loading on a successful reply by setting done, so the next render frame calls the
 * LoadCallback. It also sets defaultMode to 1, as the screen's final step does. Errors post
 * ReadyErrorToast to the UI thread.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;
import garteto.util.GameState;

import org.json.JSONObject;

class ReadyListener implements ServerApi.ApiCallback
{
    final LoadingScreen2 screen;
    
    ReadyListener(final LoadingScreen2 screen) {
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        this.screen.done = true;
        GameState.defaultMode = 1;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        VikingGame.getInstance().runOnUiThread(new ReadyErrorToast(this, s));
    }
}
