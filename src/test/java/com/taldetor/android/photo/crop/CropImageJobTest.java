/*
 * Robolectric test that opens CropImage with a 200 by 100 bitmap in its intent extras. It waits
 * for the screen's highlight frame, presses save, and checks the bitmap handed back as the result.
 */
package com.taldetor.android.photo.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.calnoria.viking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The photo crop screen (started by a crop intent) frames the photo and hands back the framed part. */
@RunWith(RobolectricTestRunner.class)
public class CropImageJobTest
{
	@Test
	public void cropReturnsTheFramedPart() throws Exception
	{
		// The bitmap travels in the intent under CropImage.DATA. It is 200 wide and 100 high, so
		// its shorter side is 100.
		Intent crop = new Intent("com.android.camera.action.CROP").setClass(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra(CropImage.DATA, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		CropImage screen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// the frame comes once the face search (on its own thread) is done
		long end = System.currentTimeMillis() + 5000;
		// The loop idles the main looper every 5 ms until the highlight is set or 5000 ms pass, so
		// the face-search result posted to the UI thread is delivered.
		while (screen.highlight == null && System.currentTimeMillis() < end)
		{
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}

		// Save sets the result and finishes the screen. Both are read back through the activity's
		// shadow.
		screen.findViewById(R.id.sin_photo_crop_image_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Bitmap framed = shadowOf(screen).getResultIntent().getParcelableExtra(CropImage.DATA);
		// no face: a square of four fifths of the shorter side
		assertEquals(80, framed.getWidth());
		assertEquals(80, framed.getHeight());
		assertTrue(screen.isFinishing());
	}
}
