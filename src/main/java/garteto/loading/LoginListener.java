/*
 * Handles the login reply by copying flags from UserDataManager's user data onto the screen for
 * render to act on. It fills the progress bar on the render thread and clears transitioning so
 * render goes on. On error it only posts LoginErrorToast, so transitioning stays set and render
 * sends no further login.
 */
package garteto.loading;

import com.calnoria.android.TaldetorApplication;
import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;
import garteto.util.GameState;

import org.json.JSONObject;

class LoginListener implements ServerApi.ApiCallback
{
    final LoadingScreen2 screen;
    
    LoginListener(final LoadingScreen2 screen) {
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        if (UserDataManager.getInstance().userData != null && UserDataManager.getInstance().userData.gameConfig != null) {
            // Set when showUpdateDialog is 1 and the server's version is above the installed
            // versionCode, e.g. 42 against 41. Without a game config, statusReady is not set here,
            // and the final step needs it.
            this.screen.premiumFlag = (UserDataManager.getInstance().userData.gameConfig.showUpdateDialog == 1 && UserDataManager.getInstance().userData.gameConfig.updateVersion > TaldetorApplication.versionCode);
            this.screen.statusReady = true;
        }
        this.screen.socialReady = UserDataManager.getInstance().userData.gameOpenOnAnotherDevice;
        this.screen.cageReady = true;
        this.screen.socialFlag = UserDataManager.getInstance().userData.isBeingAttacked;
        this.screen.socialChecked = true;
        VikingGame.getInstance().postToRender((new ProgressStep(this)));
        GameState.defaultMode = 1;
        this.screen.transitioning = false;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        VikingGame.getInstance().runOnUiThread(new LoginErrorToast(this, s));
    }
}
