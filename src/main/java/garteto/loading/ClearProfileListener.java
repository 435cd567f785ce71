/*
 * Runs when the pending profile upload succeeds, blanking fields C to H on the screen so that
 * isProfileEmpty turns true and render moves on to login.
 */
package garteto.loading;

import garteto.battle.GamePreferences;

import org.json.JSONObject;

import garteto.api2.ServerApi;

class ClearProfileListener implements ServerApi.ApiCallback
{
    final LoadingScreen2 screen;
    
    ClearProfileListener(final LoadingScreen2 screen) {
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        this.screen.profileFieldC = "";
        this.screen.profileFieldD = "";
        this.screen.profileFieldE = "";
        this.screen.profileFieldF = "";
        this.screen.profileFieldG = "";
        this.screen.profileFieldH = "";
        // The stored copies that the constructor reads are blanked as well; retryCount and fields
        // A and B are left as they are.
        GamePreferences.getInstance().setSyncCageData("");
        GamePreferences.getInstance().setSoldierUpgradeSynced("");
        GamePreferences.getInstance().setSyncSoldierTrainData("");
        GamePreferences.getInstance().setSyncSoldierData("");
        GamePreferences.getInstance().setSyncSpellData("");
        GamePreferences.getInstance().setSyncSpellUpgradeData("");
    }
    
    /**
     * On error the fields stay set and the upload is allowed again, so the next frame retries it.
     */
    @Override
    public void onError(final String s, final Exception ex) {
        this.screen.requestSent = false;
    }
}
