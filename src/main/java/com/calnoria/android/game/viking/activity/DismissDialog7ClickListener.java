/*
 * Saves the user state, closes dialog 7, then may open a follow-up. That is the rating dialog at
 * user level 7, or dialog 11 at level 5 when the nickname is empty.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.util.AppUtils;

class DismissDialog7ClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialog7ClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        GamePreferences.getInstance().saveUserState(true, true, true);
        activity.dismissDialog(7);
        if (UserDataManager.getInstance().userData.level == 7) {
            AppUtils.showRatingDialog(activity);
        } else if (UserDataManager.getInstance().userData.level == 5 && UserDataManager.getInstance().userData.nickname.equals("")) {
            activity.showDialog(11);
        }
    }
}
