/*
 * Handles the restore-status reply that render asks for when no user id is stored. Status "0" sets
 * userReady so render logs in straight away. Any other status posts the restore dialog with the
 * full reply, whose user_id applyUserData may adopt.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreListener implements ServerApi.ApiCallback
{
    final LoadingScreen2 screen;
    
    RestoreListener(final LoadingScreen2 screen) {
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) throws JSONException {
        // A reply without status throws JSONException here, before userReady is set or a dialog is
        // posted.
        final boolean equals = jsonObject.getString("status").equals("0");
        final boolean b = !equals;
        if (!b) {
            this.screen.userReady = true;
        }
        else {
            VikingGame.getInstance().runOnUiThread(new RestoreDialogShower(this, jsonObject));
        }
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        VikingGame.getInstance().runOnUiThread(new RestoreErrorToast(this, s));
    }
}
