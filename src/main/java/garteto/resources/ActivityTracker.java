/*
 * Two static helpers the publisher activities call while starting: one removes the title bar, the
 * other sends a create event to analytics.
 */
package garteto.resources;

import android.app.Activity;
import android.view.Window;

/**
 * Common start of the publisher activities: a window without title bar, and the activity's
 * creation counted in analytics.
 */
public class ActivityTracker {

	/**
	 * Must run before setContentView.
	 */
	public static void setupWindow(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void trackCreate(Activity activity) {
		// Labels the event with the activity's simple class name and value 1, through the
		// resources AnalyticsTracker singleton.
		AnalyticsTracker.getInstance(activity).trackEvent("activity", "create", activity.getClass().getSimpleName(), 1);
	}
}
