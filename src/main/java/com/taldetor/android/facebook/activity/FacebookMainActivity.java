/*
 * Drives a Facebook SDK session. openActiveSession, with login UI allowed, may show the login
 * flow, and its status callback posts once the session opens or cancels once it closes. The post
 * is a Graph API POST to me/feed built from three string extras. Its response decides between
 * RESULT_OK and RESULT_CANCELED before finish.
 */
package com.taldetor.android.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * The publisher's Facebook screen, started for a result by PromoSendActivity: signs in to
 * Facebook and, for the method "friendWallPost", posts the extras' message, link and picture to
 * the user's wall. It ends with RESULT_OK once posted, or RESULT_CANCELED when the sign-in or the
 * post fails.
 */
public class FacebookMainActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Session.openActiveSession(this, true, new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// The callback can fire for several states. Only opened and closed lead to an
				// action; intermediate states are ignored.
				if (state.isOpened())
				{
					postToWall(session);
				}
				else if (state.isClosed())
				{
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
	}

	private void postToWall(Session session)
	{
		Intent intent = getIntent();
		Bundle post = new Bundle();
		post.putString("message", intent.getStringExtra("postMessage"));
		post.putString("link", intent.getStringExtra("postLink"));
		post.putString("picture", intent.getStringExtra("postImageUrl"));
		// executeAsync sends the request in the background and calls onCompleted when a response,
		// or an error, is in.
		new Request(session, "me/feed", post, HttpMethod.POST, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				// Any error in the response, network failures included, ends as RESULT_CANCELED.
				setResult(response.getError() == null ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		}).executeAsync();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is needed so the login flow started by openActiveSession delivers its outcome
		// to the session and the status callback fires.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
