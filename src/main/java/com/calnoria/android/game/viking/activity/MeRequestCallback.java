/*
 * Handles the reply to FacebookActivity's me request. If the session that sent it is still the
 * active one and a user came back, it saves the user and then fetches the friends.
 */
package com.calnoria.android.game.viking.activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.taldetor.android.Logger;

class MeRequestCallback implements Request.GraphUserCallback {
    final FacebookActivity activity;
    private final Session session;

    MeRequestCallback(FacebookActivity facebookActivity, Session session) {
        activity = facebookActivity;
        this.session = session;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // Comparing with the active session drops replies that come from a session which has since
        // been replaced.
        if (session == Session.getActiveSession() && user != null) {
            activity.saveUser(user);
            activity.fetchFriends();
        }
        if (response.getError() != null) {
            Logger.d("facebook - me request error: " + response.getError().toString());
        }
    }
}
