/*
 * Acts on the restore status on the UI thread. "replace" opens a dialog that offers the restored
 * account or the current one. "add" and "done" show a success toast, and any other value shows a
 * failure toast.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreStatusRunnable implements Runnable {
    final RestoreStatusCallback outer;
    private final String status;
    private final JSONObject data;

    RestoreStatusRunnable(RestoreStatusCallback restoreStatusCallback, String restoreStatus, JSONObject restoreData) {
        outer = restoreStatusCallback;
        status = restoreStatus;
        data = restoreData;
    }

    @Override
    public void run() {
        if (status.equals("replace")) {
            // Let the user choose between the restored account and the current one.
            try {
                ConfirmDialog confirmdialog = new ConfirmDialog(outer.activity);
                // Visibility 0 is View.VISIBLE, so the warning text is shown in this dialog.
                confirmdialog.findViewById(R.id.warningText).setVisibility(0);
                // A missing restoringUserLvl throws here, so no dialog is shown and the session is
                // not cleared.
                String restoringLevel = data.getString("restoringUserLvl");
                String mytLevel = new StringBuilder(String.valueOf(UserDataManager.getInstance().userData.level)).toString();
                confirmdialog.setItemNameResource(R.string.game_restart_title);
                // Both buttons use the same format string with a level. With restoringUserLvl "12"
                // and current level 4, the buy button shows 12 and leads to RestoreClickListener,
                // and the skip button shows 4 and leads to GplusShareClickListener.
                confirmdialog.setBuyButton(outer.activity.getString(R.string.game_restart_btn_text, new Object[]{restoringLevel}), new RestoreClickListener(
                        this, confirmdialog, data)).setSkipButton(
                        outer.activity.getString(R.string.game_restart_btn_text, new Object[]{mytLevel}),
                        new GplusShareClickListener(this, confirmdialog)).setExplainText(
                        String.format(VikingGame.getInstance().activity.getResources().getString(R.string.game_restart_text1), new Object[0])).show();
                // The session is cleared and justConnected is set as soon as the dialog is shown,
                // before either button is pressed.
                UserDataManager.getInstance().clearSession();
                GamePreferences.getInstance().setJustConnected(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (status.equals("add") || status.equals("done")) {
            // This runnable already runs through runOnUiThread, so the toast runnable runs at once
            // rather than being queued.
            outer.activity.runOnUiThread(new SuccessRunnable(this));
        } else {
            outer.activity.runOnUiThread(new FailureRunnable(this));
        }
    }
}
