// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the Facebook login session.
// There is no Facebook to sign in to here, so a session never opens: opening one ends in
// CLOSED_LOGIN_FAILED and tells the callback "not signed in".
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class Session
{
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static void setActiveSession(Session session)
	{
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		// allowLoginUI is ignored here; in the SDK it decides whether a login screen may be shown.
		Session session = new Session();
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/**
	 * A session that never opened has no token to keep, so nothing goes into the bundle.
	 */
	public static void saveSession(Session session, Bundle bundle)
	{
	}

	public void openForRead(OpenRequest request)
	{
		state = SessionState.CLOSED_LOGIN_FAILED;
		if (request.callback != null)
		{
			request.callback.call(this, state, new FacebookException("not signed in"));
		}
	}

	public SessionState getState()
	{
		return state;
	}

	public boolean isOpened()
	{
		return state.isOpened();
	}

	public boolean isClosed()
	{
		return state.isClosed();
	}

	public void closeAndClearTokenInformation()
	{
		state = SessionState.CLOSED;
	}

	/**
	 * No login activity is ever started, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest
	{
		private StatusCallback callback;

		public OpenRequest(Activity activity)
		{
		}

		/**
		 * The permissions are dropped here; the SDK's OpenRequest keeps them for the login.
		 */
		public OpenRequest setPermissions(List<String> permissions)
		{
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback)
		{
			this.callback = callback;
			return this;
		}
	}

	public static class Builder
	{
		public Builder(Context context)
		{
		}

		public Session build()
		{
			return new Session();
		}
	}
}
