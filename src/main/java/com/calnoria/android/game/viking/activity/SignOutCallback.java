/*
 * On a successful sign-out reply, clears the Facebook id and resets the friends list so that it
 * holds only the player's own entry, then calls postOnUi. Errors are ignored.
 */
package com.calnoria.android.game.viking.activity;

import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;

import org.json.JSONObject;

class SignOutCallback implements ServerApi.ApiCallback
{
    final MainActivity activity;
    
    SignOutCallback(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        UserDataManager.getInstance().userData.fbId = "";
        UserDataManager.getInstance().userData.friends.clear();
        UserDataManager.getInstance().userData.friends.add(UserDataManager.getInstance().userData.selfInfo);
        this.activity.postOnUi();
    }
}
