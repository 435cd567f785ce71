/*
 * Click handler for the crop screen's cancel button. The result is set before finish() because
 * Android only delivers a result to the caller if it is set before the activity closes.
 */
package com.taldetor.android.photo.crop;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the crop screen without a result (RESULT_CANCELED).
 */
class DiscardClickListener implements View.OnClickListener {
	final CropImage activity;

	DiscardClickListener(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
