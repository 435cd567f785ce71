package com.taldetor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import garteto.resources2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * L5: nothing sets up the publisher session (SessionManager), so its update prompts don't run;
 * what runs is the notice screen SessionParser opens by intent (e.g. internal storage full).
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherJobTest
{
	@Test
	public void noticeScreenShowsTheNoticeAndCloses()
	{
		Intent notice = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.taldetor.android.activity.InfoDialogActivity")
				.putExtra("title", "Error").putExtra("desc", "Not space left in Phone internal storage!")
				.putExtra("message", "Application needs internal storage for working properly.");
		InfoDialogActivity screen = Robolectric.buildActivity(InfoDialogActivity.class, notice).setup().get();
		assertEquals("Error", ((TextView) screen.findViewById(ResourceIds.ViewIds.info_dialog_title_id)).getText().toString());
		assertEquals("Not space left in Phone internal storage!", ((TextView) screen.findViewById(ResourceIds.ViewIds.info_dialog_desc_id)).getText().toString());
		assertEquals("Application needs internal storage for working properly.",
				((TextView) screen.findViewById(ResourceIds.ViewIds.info_dialog_body_text_id)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(ResourceIds.ViewIds.info_dialog_left_button_id).getVisibility());

		screen.findViewById(ResourceIds.ViewIds.info_dialog_right_button_id).performClick();
		assertTrue(screen.isFinishing());
	}
}
