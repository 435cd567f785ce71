/*
 * Drives a PullToRefreshListView in a bare Robolectric activity with hand-made touch events. It
 * checks the header label and the refresh count at each stage of one gesture: pull, release, reset
 * and tap.
 */
package com.taldetor.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import garteto.resources2.ResourceIds;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Pulling the list down past its header and letting go asks for a refresh. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest
{
	@Test
	public void pullAndReleaseRefreshes()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		String[] rows = new String[40];
		for (int i = 0; i < rows.length; i++)
			rows[i] = "row " + i;
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		AtomicInteger refreshes = new AtomicInteger();
		// The listener only counts its calls, so each assertion reads how many refreshes the list
		// has asked for so far.
		list.setOnRefreshListener(refreshes::incrementAndGet);
		activity.setContentView(list);
		// Idling the main looper runs layout and posted work first, so the header and its label
		// exist when they are looked up.
		ShadowLooper.idleMainLooper();
		TextView label = (TextView) list.findViewById(ResourceIds.ViewIds.pull_to_refresh_text);

		// Every event shares this down time as the start of its gesture, and each move is stamped
		// down + y.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// The finger moves from y = 40 to y = 600 in 20-pixel steps, 29 moves in all, and the
		// looper idles after each one so the header's posted updates run.
		for (int y = 40; y <= 600; y += 20)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			ShadowLooper.idleMainLooper();
		}
		// Past the threshold the label asks to be released, but no refresh has happened while the
		// finger stays down.
		assertEquals(activity.getString(ResourceIds.StringIds.pull_to_refresh_release_label), label.getText().toString());
		assertEquals(0, refreshes.get());
		// The finger lifts at y = 600, 700 ms after the down event.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, refreshes.get());
		assertEquals(activity.getString(ResourceIds.StringIds.pull_to_refresh_refreshing_label), label.getText().toString());

		// the refresh done, the header is reset, and a tap on it refreshes again
		list.resetHeader();
		assertEquals(activity.getString(ResourceIds.StringIds.pull_to_refresh_tap_label), label.getText().toString());
		((View) label.getParent()).performClick();
		assertEquals(2, refreshes.get());
	}
}
