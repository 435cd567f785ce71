/*
 * Handler for the restore dialog button labelled with the level of the account being restored. It
 * resets the user data and copies that account's user id and first cage id into UserDataManager,
 * the ServerApi statics and GamePreferences. It then posts a state change and calls
 * getMapItems(0), whose reply RestoreResultCallback applies.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreClickListener implements View.OnClickListener {
    final RestoreStatusRunnable outer;
    private final ConfirmDialog dialog;
    private final JSONObject data;

    RestoreClickListener(RestoreStatusRunnable restoreStatusRunnable, ConfirmDialog confirmdialog, JSONObject restoreData) {
        outer = restoreStatusRunnable;
        dialog = confirmdialog;
        data = restoreData;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            UserDataManager.getInstance().userData.reset();
            // If either key is missing, the JSONException skips every later assignment in the
            // block. The reset above has already happened, and getMapItems still runs.
            String restoringUserId = data.getString("restoringUserId");
            String restoringUserFirstCageId = data.getString("restoringUserFirstCageId");
            UserDataManager.getInstance().userData.userId = restoringUserId;
            ServerApi.userId = restoringUserId;
            ServerApi.cageOwnerId = restoringUserId;
            ServerApi.syncUserCageId = restoringUserFirstCageId;
            GamePreferences.getInstance().setTutorialPassed(true);
            GamePreferences.getInstance().setUserId("-1");
            GamePreferences.getInstance().setBirdlandUserId(restoringUserId);
            GamePreferences.getInstance().setHasName(true);
            VikingGame.getInstance().postStateChanged(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerApi.getMapItems(0, new RestoreResultCallback(this));
    }
}
