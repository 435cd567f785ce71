/*
 * Click handler that passes every click straight to the crop activity's rotate().
 */
package com.taldetor.android.photo.crop;

import android.view.View;

/**
 * Turns the photo a quarter clockwise.
 */
class RotateClickListener implements View.OnClickListener {
	final CropImage activity;

	RotateClickListener(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rotate();
	}
}
