/*
 * Wraps a single cropView.invalidate in a Runnable, so the redraw can be posted and run on a
 * handler's thread.
 */
package com.taldetor.android.photo.crop;

/**
 * Redraws the crop view, e.g. once the frames found for the photo are in place.
 */
class CropImageRefresher implements Runnable {
	final CropImage activity;

	CropImageRefresher(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cropView.invalidate();
	}
}
