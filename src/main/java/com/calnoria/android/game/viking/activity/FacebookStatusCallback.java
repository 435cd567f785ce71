/*
 * Passes each session state change on to FacebookActivity.onSessionStateChanged and drops the
 * exception argument.
 */
package com.calnoria.android.game.viking.activity;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookStatusCallback implements Session.StatusCallback {
    final FacebookActivity activity;

    FacebookStatusCallback(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        activity.onSessionStateChanged(session, state);
    }
}
