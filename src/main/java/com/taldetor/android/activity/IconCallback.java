/*
 * Implementers must switch to the UI thread themselves before they touch views.
 */
package com.taldetor.android.activity;

/**
 * Told when a list icon has been downloaded; called on the download thread.
 */
public interface IconCallback {

	void onIconLoaded(IconResult result);
}
