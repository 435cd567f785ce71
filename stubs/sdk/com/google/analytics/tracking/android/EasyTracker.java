// Stand-in for Google Analytics v2 for Android (not served as a jar): the app-wide tracker holder.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker
{
	private static EasyTracker instance;
	private static final Tracker tracker = new Tracker();

	public static synchronized EasyTracker getInstance()
	{
		if (instance == null)
		{
			instance = new EasyTracker();
		}
		return instance;
	}

	/**
	 * The real one reads the app's analytics settings through the context; the stand-in has none.
	 */
	public void setContext(Context context)
	{
	}

	public static Tracker getTracker()
	{
		return tracker;
	}
}
