/*
 * Fills the shared info-dialog layout from the session's UpdateInfo and app name and uses both
 * buttons. The left button calls UpdateAvailableExitListener. The right button opens the market
 * page and then calls UpdateAvailableCloseListener. Nothing here calls finish directly, so closing
 * is left to those listeners.
 */
package com.taldetor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnoria.viking.R;
import com.taldetor.android.ActivityCallback;

import garteto.api.SessionManager;
import garteto.model2.UpdateInfo;
import garteto.resources.ActivityTracker;
import garteto.resources.NetworkUtils;
import garteto.resources2.ResourceIds;

/**
 * Tells that a newer version is out (started by SessionParser): "Update" opens the market page of
 * the session's market query, "Exit" closes the screen.
 */
public class UpdateAvailableActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.setupWindow(this);
		setContentView(ResourceIds.LayoutIds.si_common_info_dialog);

		// getAppExt must be non-null here, because the message check below dereferences it.
		final UpdateInfo update = SessionManager.getInstance().getAppExt();
		// This fallback is used when the update has no message or an empty one.
		String message = "Update Available";
		if (update.getMessage() != null && !"".equals(update.getMessage())) {
			message = update.getMessage();
		}
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_title_id))
				.setText("Update " + SessionManager.getInstance().getApp().getName());
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_desc_id)).setText(message);

		// Both listeners receive this activity, so they can act on the screen.
		final ActivityCallback exit = new UpdateAvailableExitListener(this);
		Button exitButton = (Button) findViewById(ResourceIds.ViewIds.info_dialog_left_button_id);
		exitButton.setText(ResourceIds.StringIds.button_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit.onResult(null);
			}
		});

		final ActivityCallback close = new UpdateAvailableCloseListener(this);
		Button updateButton = (Button) findViewById(ResourceIds.ViewIds.info_dialog_right_button_id);
		updateButton.setText(R.string.lib_update);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market link is opened before close runs, so it is launched even if close
				// ends the activity.
				NetworkUtils.openUrl(UpdateAvailableActivity.this, "market://details?id=" + update.getMarketQuery());
				close.onResult(null);
			}
		});
	}
}
