/*
 * A lazily made singleton over the EasyTracker library. Construction hands the library the
 * application context, and after that page views and events go to its default tracker.
 */
package garteto.resources;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends page views and events of the app's own screens to Google Analytics. Not the game's
 * garteto.util.AnalyticsTracker, which sends the game's views.
 */
public class AnalyticsTracker
{
	private static AnalyticsTracker instance;

	private AnalyticsTracker(Context context)
	{
		// Passes the application context on, so an activity given to the first getInstance is not
		// the one the library keeps.
		EasyTracker.getInstance().setContext(context.getApplicationContext());
	}

	public static AnalyticsTracker getInstance(Context context)
	{
		// Only the first call's context is used; later contexts are ignored.
		if (instance == null)
		{
			instance = new AnalyticsTracker(context);
		}
		return instance;
	}

	public void trackPageView(String page)
	{
		EasyTracker.getTracker().sendView(page);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		// The int value is widened to the long that sendEvent takes.
		EasyTracker.getTracker().sendEvent(category, action, label, (long) value);
	}
}
