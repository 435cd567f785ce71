// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the SDK's helper that clears the
// cookies its web login left.
package com.facebook.internal;

import android.content.Context;

public class Utility
{
	/**
	 * The stand-in never signs in through a web view, so it has left no cookies to clear.
	 */
	public static void clearFacebookCookies(Context context)
	{
	}
}
