/*
 * Calls persistResult on the current thread when external storage is available. Otherwise it posts
 * persistResult to the UI thread, because the notice shown then needs it.
 */
package com.taldetor.android.photo.crop;

import android.graphics.Bitmap;

import garteto.resources.StorageUtils;

/**
 * The job behind the "working" dialog after a crop: writes the cropped photo and ends the screen
 * with its location. Without external storage there is only a notice to show, which must be on
 * the UI thread.
 */
class CropDoneCallback implements Runnable {
	final CropImage activity;
	private final Bitmap croppedImage;

	CropDoneCallback(CropImage activity, Bitmap croppedImage) {
		this.activity = activity;
		this.croppedImage = croppedImage;
	}

	@Override
	public void run() {
		// Availability is checked once here and is not checked again before the posted call.
		if (StorageUtils.isExternalStorageAvailable()) {
			activity.persistResult(croppedImage);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.persistResult(croppedImage);
				}
			});
		}
	}
}
