/*
 * Publishes a feed story with a POST to me/feed through the Facebook SDK's Request API, using the
 * active session. The request runs asynchronously, and its outcome, including any error, is only
 * logged.
 */
package garteto.social;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.taldetor.android.Logger;

/**
 * Posts a story (name, caption, description, link, picture) to the signed-in Facebook user's
 * wall. Without an open session nothing is posted.
 */
public class SocialPoster {

	/**
	 * ref labels the post (Facebook's "ref" field); key is added to the link ("k" parameter), so
	 * the clicks the post brings are told apart by user.
	 */
	public void post(String ref, String name, String caption, String description, String link, String picture, String key) {
		Session session = Session.getActiveSession();
		// A missing or closed session ends the call with a log line; no sign-in is attempted.
		if (session == null || !session.isOpened()) {
			Logger.log(Logger.TAG, "post skipped: not signed in");
			return;
		}
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		// The separator depends on whether link already has a query: "page" becomes "page?k=abc"
		// and "page?a=1" becomes "page?a=1&k=abc".
		params.putString("link", link + (link.indexOf('?') < 0 ? "?" : "&") + "k=" + key);
		params.putString("picture", picture);
		params.putString("ref", ref);
		new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// The response is only logged; nothing is retried or reported back to the caller.
				Logger.log(Logger.TAG, "post done: ", response.getError());
			}
		}).executeAsync();
	}
}
