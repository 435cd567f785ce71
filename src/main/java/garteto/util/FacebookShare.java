/*
 * When the game reports a network connection, starts FacebookActivity to post a message and an
 * image. When offline, it posts LoginRunnable to the UI thread instead.
 */
package garteto.util;

import android.app.Activity;
import android.content.Intent;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.FacebookActivity;

public class FacebookShare {

	public static void share(Activity parent, String caption, String url, byte[] image, String text) {

		if (!VikingGame.getInstance().isNetworkConnected()) {
			VikingGame.getInstance().activityContext.runOnUiThread(new LoginRunnable());
		} else {

			Intent intent = new Intent(parent, FacebookActivity.class);

			intent.putExtra("fbAppId", "YOUR_FACEBOOK_APP_ID");
			intent.putExtra("method", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("postMessage", text);
			intent.putExtra("postImage", image);

			// Request code 1 marks this share when its result comes back to the parent activity's
			// onActivityResult.
			parent.startActivityForResult(intent, 1);
		}
	}

}
