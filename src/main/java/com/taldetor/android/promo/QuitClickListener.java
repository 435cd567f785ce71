/*
 * Closes the promo screen on a quit tap, reporting RESULT_OK to the caller before finishing.
 */
package com.taldetor.android.promo;

import android.view.View;

class QuitClickListener implements View.OnClickListener {
	QuitClickListener(PromoActivity activity) {
		this.activity = activity;
	}

	final PromoActivity activity;

	@Override
	public void onClick(View v) {
		this.activity.setResult(-1);

		this.activity.finish();
	}
}
