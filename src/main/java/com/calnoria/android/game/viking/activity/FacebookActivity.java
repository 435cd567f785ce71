/*
 * Logs in to Facebook with the email permission, gathers the user's profile fields and the friends
 * who use the app, and returns them as the activity result. FacebookStatusCallback forwards
 * session changes to onSessionStateChanged, which sends a me request once the session is open.
 * MeRequestCallback then calls saveUser and fetchFriends, and the FQL reply goes to
 * FacebookFriendsCallback. saveUser writes the user fields, and fetchFriends and returnUserResult
 * read them, so saveUser must run first. listener is this activity, so returnUserResult ends in
 * setResult(RESULT_OK) and finish.
 */
package com.calnoria.android.game.viking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.FbActionsListener;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

public class FacebookActivity extends Activity implements FbActionsListener
{
	private FacebookActivity self = null;
	private FbActionsListener listener;
	private String userId = null;
	private String userName = null;
	private String userProfileUrl = null;
	private String userEmail = null;
	String fbFriends = null;

	private Session.StatusCallback statusCallback = new FacebookStatusCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		self = this;
		listener = self;
		// login is true here, so a session is always made active and opened, whether or not a
		// cached token exists.
		openSession(self, true, Arrays.asList(new String[]
		{ "email" }), statusCallback);
	}

	// Opens a session when a cached token exists or a login is requested; otherwise returns null.
	private Session openSession(Activity activity, boolean login, List<String> permissions, Session.StatusCallback callback)
	{
		Session.OpenRequest request = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();

		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || login)
		{
			// The session becomes active before it opens because requestMe, onActivityResult and
			// onSaveInstanceState all look it up through getActiveSession.
			Session.setActiveSession(session);
			session.openForRead(request);
		}
		else
		{
			session = null;
		}

		return session;

	}

	final void onSessionStateChanged(Session session, SessionState state)
	{
		if (state.isOpened())
		{
			requestMe();
		}
		else if (state.isClosed())
		{

		}
	}

	final void saveUser(GraphUser user)
	{
		// Each null value becomes "", so of the result extras only fbFriends can be null.
		userId = user.getId() != null ? user.getId() : "";
		userName = user.getUsername() != null ? user.getUsername() : "";
		userProfileUrl = user.getLink() != null ? user.getLink() : "";
		userEmail = user.getProperty("email") != null ? (String) user.getProperty("email") : "";

	}

	private void requestMe()
	{
		Session session = Session.getActiveSession();
		Request request = Request.newMeRequest(session, new MeRequestCallback(this, session));
		request.executeAsync();
	}

	final void fetchFriends()
	{

		// Selects the ids of userId's friends with is_app_user = 1. userId must already be set by
		// saveUser, or the subquery compares against the text "null".
		String fqlQuery = "SELECT uid FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = " + userId
				+ ") AND is_app_user = 1";
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		Session session = Session.getActiveSession();
		Request request = new Request(session, "/fql", params, HttpMethod.GET, new FacebookFriendsCallback(this));

		Request.executeBatchAsync(request);
	}

	public void returnUserResult()
	{
		// getIntent returns the intent that started this activity, so the extras are added to it
		// and that same intent becomes the result.
		Intent d = self.getIntent();
		d.putExtra("userId", userId);
		d.putExtra("userName", userName);
		d.putExtra("userProfileUrl", userProfileUrl);
		d.putExtra("userEmail", userEmail);
		d.putExtra("fbFriends", fbFriends);
		listener.onActionsFinishWithResultOK(131, d);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login activity's result on to the active session so the pending open request
		// can complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Session.saveSession(Session.getActiveSession(), outState);
	}

	@Override
	public void onActionsFinishWithResultOK(int finishAction, Intent d)
	{
		// finishAction is not read; every call ends with RESULT_OK and the given intent.
		setResult(Activity.RESULT_OK, d);
		finish();
	}

}
