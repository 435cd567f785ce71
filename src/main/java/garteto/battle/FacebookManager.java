/*
 * Wraps the Facebook SDK session for login, user info, friend lists and app invites. login opens a
 * session whose status callback passes the current requestMode to onSessionStateChange, which
 * resumes the matching step: 1 fetches user info, 2 loads friends who use the app, and 4 opens the
 * invite dialog. loadFriends and inviteFriends call login when no session is open, so
 * setRequestMode should be called first to pick the step that runs after login. Errors, and
 * cancellation in mode 2, are reported to the StringCallback as an empty string.
 */
package garteto.battle;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.widget.WebDialog;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import java.util.Arrays;

public class FacebookManager
{
    private static FacebookManager instance;
    private int requestMode;
    public boolean sessionOpen;
    String messageText;
    String subjectText;
    String linkText;
    StringCallback callback;
    String suggestions;
    
    private FacebookManager() {
        this.messageText = "";
        this.subjectText = "";
        this.linkText = "";
    }
    
    public static FacebookManager getInstance() {
        if (FacebookManager.instance == null) {
            FacebookManager.instance = new FacebookManager();
        }
        return FacebookManager.instance;
    }
    
    public void setCallback2(final StringCallback callback) {
        this.callback = callback;
    }
    
    public void setRequestMode(final int requestMode) {
        this.requestMode = requestMode;
    }
    
    /**
     * A new Session is built and made active on every call. If it is neither opened nor closed, it
     * is opened for read with the basic_info, email and user_friends permissions. Otherwise
     * openActiveSession is used, with the login UI allowed and the same status callback.
     */
    public void login() {
        final Session.StatusCallback statusCallback = new SessionCallback();
        final Session.OpenRequest permissions = new Session.OpenRequest(VikingGame.getInstance().activity).setPermissions(Arrays.asList("basic_info", "email", "user_friends"));
        permissions.setCallback(statusCallback);
        final Session active = new Session.Builder(VikingGame.getInstance().activity).build();
        Session.setActiveSession(active);
        if (!active.isOpened() && !active.isClosed()) {
            active.openForRead(permissions);
        }
        else {
            Session.openActiveSession(VikingGame.getInstance().activity, true, statusCallback);
        }
    }
    
    public void logout(final Activity activity) {
        final Session activeSession = Session.getActiveSession();
        if (null != activeSession) {
            activeSession.closeAndClearTokenInformation();
            Utility.clearFacebookCookies(activity);
        }
    }
    
    /**
     * n is the request mode. An opened session in OPENED_TOKEN_UPDATED only logs, and any other
     * opened state dispatches on n; mode values other than 1, 2 and 4 do nothing. When the session
     * is not opened, a cancellation reports "" only in mode 2, any other exception reports "" if a
     * callback is set, and a null exception does nothing.
     */
    private void onSessionStateChange(final Session session, final SessionState sessionState, final Exception ex, final int n) {
        if (session != null && session.isOpened()) {
            if (sessionState.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                Logger.log("fb", "in onSessionStateChange tokenUpdated");
            }
            else {
                switch (n) {
                    case 1: {
                        this.requestUserInfo();
                        break;
                    }
                    case 2: {
                        this.loadFriends();
                        break;
                    }
                    case 4: {
                        this.inviteFriends();
                        break;
                    }
                }
            }
        }
        else {
            if (ex != null && ex instanceof FacebookOperationCanceledException) {
                Logger.log("fb", "exception: FacebookOperationCanceledException");
                switch (n) {
                    case 2: {
                        if (this.callback == null) {
                            return;
                        }
                        this.callback.onResult("");
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            if (ex != null && this.callback != null) {
                Logger.log("fb", "exception: " + ex.getMessage());
                this.callback.onResult("");
            }
        }
    }
    
    private void requestUserInfo() {
        Request.newMeRequest(Session.getActiveSession(), new UserInfoCallback(this)).executeAsync();
    }
    
    public void loadFriends() {
        final Session activeSession = Session.getActiveSession();
        if (activeSession != null && activeSession.isOpened()) {
            // FQL query for the ids of the user's friends who also use the app, built from the
            // stored fbId; the reply goes to FriendIdsCallback.
            final String string = "SELECT uid FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = " + UserDataManager.getInstance().userData.fbId + ") AND is_app_user = 1";
            final Bundle parameters = new Bundle();
            parameters.putString("q", string);
            final Request request = new Request(activeSession, "/fql", parameters, HttpMethod.GET, new FriendIdsCallback(this));
            Request.executeBatchAsync(new Request[] { request });
        }
        else {
            this.login();
        }
    }
    
    public void inviteFriends() {
        final Session activeSession = Session.getActiveSession();
        if (activeSession != null && activeSession.isOpened()) {
            // The invite dialog needs suggestions. While suggestions is null, this call only
            // starts loadInvitableFriends, and the dialog can open only on a later call.
            if (this.suggestions != null) {
                final Bundle parameters = new Bundle();
                parameters.putString("message", VikingGame.getInstance().activity.getString(R.string.fb_invite_friend_message));
                parameters.putString("suggestions", this.suggestions);
                final WebDialog build = new WebDialog.RequestsDialogBuilder(VikingGame.getInstance().activity, activeSession, parameters).setOnCompleteListener(new LoginDialogListener(this)).build();
                build.getWindow().setFlags(1024, 1024);
                build.show();
            }
            else {
                this.loadInvitableFriends();
            }
        }
        else {
            this.login();
        }
    }
    
    /**
     * The callback is cleared first, whatever the outcome. A cancelled request shows nothing, and
     * any other exception shows the no-connection toast. Otherwise a "request" value in the result
     * means success. Each toast is posted through runOnUiThread.
     */
    public void onRequestComplete(final Bundle bundle, final FacebookException ex) {
        this.setCallback2(null);
        if (ex != null) {
            if (!(ex instanceof FacebookOperationCanceledException)) {
                VikingGame.getInstance().runOnUiThread(new ShowNoConnectionToast(this));
            }
        }
        else if (bundle.getString("request") != null) {
            VikingGame.getInstance().runOnUiThread(new ShowSuccessToast(this));
        }
        else {
            VikingGame.getInstance().runOnUiThread(new ShowFailureToast(this));
        }
    }
    
    public void loadInvitableFriends() {
        // Does nothing once suggestions is set. Otherwise it queries uid and devices for all of
        // the user's friends, not only those who use the app, and passes the reply to
        // CollectDeviceUids.
        if (this.suggestions == null) {
            final String string = "SELECT uid,devices FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = " + UserDataManager.getInstance().userData.fbId + ")";
            final Bundle parameters = new Bundle();
            parameters.putString("q", string);
            final Request request = new Request(Session.getActiveSession(), "/fql", parameters, HttpMethod.GET, new CollectDeviceUids(this));
            Request.executeBatchAsync(new Request[] { request });
        }
    }
    
    public interface StringCallback
    {
        void onResult(final String result);
    }
    
    /**
     * requestMode is read when the SDK calls back, not when login was called, so changing the mode
     * in between changes which step runs.
     */
    public class SessionCallback implements Session.StatusCallback
    {
        @Override
        public void call(final Session session, final SessionState sessionState, final Exception ex) {
            FacebookManager.this.onSessionStateChange(session, sessionState, ex, FacebookManager.this.requestMode);
        }
    }
}
