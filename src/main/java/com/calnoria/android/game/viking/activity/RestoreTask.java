/*
 * Runnable that acts on a restore reply according to its action string. "replace" builds a confirm
 * dialog whose two buttons offer the restoring account's level or the current level, handled by
 * RestoreClickListener2 and FbShareClickListener. "add" and "done" apply the restore data and post
 * a success toast to the UI thread, and any other value posts a failure toast. Only the toasts are
 * explicitly posted to the UI thread; the dialog and applyRestoreData run on whatever thread calls
 * run.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreTask implements Runnable {
    final StatusCallback activity;
    private final String action;
    private final JSONObject restoreInfo;
    private final String extra;

    RestoreTask(StatusCallback activity, String action, JSONObject restoreInfo, String extra) {
        this.activity = activity;
        this.action = action;
        this.restoreInfo = restoreInfo;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (action.equals("replace")) {
            try {
                final ConfirmDialog dialog = new ConfirmDialog(activity.activity);
                dialog.findViewById(R.id.warningText).setVisibility(View.VISIBLE);

                // If restoringUserLvl is missing, control reaches the catch below before show, so
                // no dialog appears and the session is left intact.
                String restoringUserLevel = restoreInfo.getString("restoringUserLvl");
                String currentUserLevel = UserDataManager.getInstance().userData.level + "";

                dialog.setItemNameResource(R.string.game_restart_title);
                dialog.setBuyButton(activity.activity.getString(R.string.game_restart_btn_text, restoringUserLevel), new RestoreClickListener2(this, dialog, restoreInfo));
                dialog.setSkipButton(activity.activity.getString(R.string.game_restart_btn_text, currentUserLevel), new FbShareClickListener(this, extra, dialog));
                dialog.setExplainText(String.format(VikingGame.getInstance().activity.getResources().getString(R.string.game_restart_text1)));

                dialog.show();

                // Runs right after show returns and before either button is pressed, so the
                // session is cleared whichever choice the player makes.
                UserDataManager.getInstance().clearSession();
                GamePreferences.getInstance().setJustConnected(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("add") || action.equals("done")) {
            activity.activity.applyRestoreData(restoreInfo);
            activity.activity.runOnUiThread(new SuccessToastRunnable(this));
        } else {
            activity.activity.runOnUiThread(new FailureToastRunnable(this));
        }
    }
}
