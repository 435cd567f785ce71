/*
 * A one-method callback. UpdateAvailableActivity calls its implementations with null.
 */
package com.taldetor.android;

/**
 * Told when an activity's dialog is done, with its result (null when there is none).
 */
public interface ActivityCallback
{
	void onResult(Object data);
}
