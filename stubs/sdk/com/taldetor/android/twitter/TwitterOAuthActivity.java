// Stand-in for the publisher's Twitter sign-in screen (its Twitter library is not served as a
// jar, and there is no Twitter to sign in to here): started for a result with the tweet to post
// ("tweet", "twitterMethod", "twitterConsumer", "twitterConsumerSecret"), it answers "not signed
// in": nothing is posted and the screen ends at once with RESULT_CANCELED.
package com.taldetor.android.twitter;

import android.app.Activity;
import android.os.Bundle;

public class TwitterOAuthActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
