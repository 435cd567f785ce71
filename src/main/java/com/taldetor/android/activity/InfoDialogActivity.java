/*
 * Fills the shared info-dialog layout from three intent string extras and turns it into a
 * one-button notice. The left button is hidden, and the right one becomes a close button that only
 * finishes the activity.
 */
package com.taldetor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import garteto.resources.ActivityTracker;
import garteto.resources2.ResourceIds;

/**
 * A notice with the extras "title", "desc" and "message" (e.g. SessionParser's storage-full
 * notice) and one button that closes it.
 */
public class InfoDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.setupWindow(this);
		setContentView(ResourceIds.LayoutIds.si_common_info_dialog);

		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_title_id)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_desc_id)).setText(getIntent().getStringExtra("desc"));
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_body_text_id))
				.setText(getIntent().getStringExtra("message"));

		// GONE removes the left button from the layout entirely, so no empty slot is left beside
		// the close button.
		findViewById(ResourceIds.ViewIds.info_dialog_left_button_id).setVisibility(View.GONE);
		Button closeButton = (Button) findViewById(ResourceIds.ViewIds.info_dialog_right_button_id);
		closeButton.setText(ResourceIds.StringIds.gen_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set before finishing, so a caller that started this for a result
				// receives RESULT_CANCELED.
				finish();
			}
		});
	}
}
