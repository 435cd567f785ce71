/*
 * Click handler that passes every click straight to the crop activity's saveCroppedImage().
 */
package com.taldetor.android.photo.crop;

import android.view.View;

/**
 * Crops the photo to the chosen frame and hands it back.
 */
class SaveClickListener implements View.OnClickListener {
	final CropImage activity;

	SaveClickListener(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveCroppedImage();
	}
}
