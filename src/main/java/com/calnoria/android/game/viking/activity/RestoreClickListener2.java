/*
 * When the player confirms restoring the server account, this dismisses the dialog and wipes local
 * user data. It then copies the restoring user id and first cage id from the JSON into the user
 * data, the ServerApi statics and the preferences, marks tutorial and name as done and posts a
 * state change. Map items are requested last, even when a missing JSON key sent control to the
 * catch and skipped that setup.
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

class RestoreClickListener2 implements View.OnClickListener {
    final RestoreTask parent;
    private final ConfirmDialog dialog;
    private final JSONObject restoreData;

    RestoreClickListener2(RestoreTask parent, ConfirmDialog dialog, JSONObject restoreData) {
        this.parent = parent;
        this.dialog = dialog;
        this.restoreData = restoreData;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        try {
            UserDataManager.getInstance().userData.reset();

            String userId = restoreData.getString("restoringUserId");
            String cageId = restoreData.getString("restoringUserFirstCageId");

            UserDataManager.getInstance().userData.userId = userId;

            ServerApi.userId = userId;
            ServerApi.cageOwnerId = userId;
            ServerApi.syncUserCageId = cageId;

            GamePreferences.getInstance().setTutorialPassed(true);
            // The numeric id is stored as the string "-1", while the restored id goes into the
            // separate birdland slot.
            GamePreferences.getInstance().setUserId(-1 + "");
            GamePreferences.getInstance().setBirdlandUserId(userId);
            GamePreferences.getInstance().setHasName(true );

            VikingGame.getInstance().postStateChanged(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerApi.getMapItems(0, new LoadValuesCallback(this));
    }
}
