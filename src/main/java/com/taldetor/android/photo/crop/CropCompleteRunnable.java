/*
 * Clears the crop view's image first and only then recycles the bitmap. After this, croppedImage
 * must not be used.
 */
package com.taldetor.android.photo.crop;

import android.graphics.Bitmap;

/**
 * Once the result is handed back, frees the cropped photo the screen still shows.
 */
class CropCompleteRunnable implements Runnable {
	final CropImage activity;
	private final Bitmap croppedImage;

	CropCompleteRunnable(CropImage activity, Bitmap croppedImage) {
		this.activity = activity;
		this.croppedImage = croppedImage;
	}

	@Override
	public void run() {
		activity.cropView.clearImage();
		croppedImage.recycle();
	}
}
