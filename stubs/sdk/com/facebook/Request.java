// Stand-in for the Facebook Android SDK 3.x (not served as a jar): a Graph API request. No session
// is ever signed in here, so every request answers, on the main thread as the SDK does, with a
// Response whose error is "not signed in".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request
{
	private final Callback callback;

	/**
	 * The session, path, parameters and method are dropped here; the SDK builds its Graph call
	 * from them.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(null, response));
	}

	/**
	 * Returns nothing here; the SDK's executeAsync returns a RequestAsyncTask.
	 */
	public void executeAsync()
	{
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(Request... requests)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests)
		{
			handler.post(() -> request.callback.onCompleted(new Response(new FacebookException("not signed in"))));
		}
	}

	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}
}
