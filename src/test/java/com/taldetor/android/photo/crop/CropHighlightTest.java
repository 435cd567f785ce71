/*
 * Checks CropHighlight over a 200 by 200 image with an identity matrix, so touch points and frame
 * edges share one coordinate space. It covers how a point is classified as inside, on the left
 * edge or outside, and how a move is clamped to the image or turned into a resize.
 */
package com.taldetor.android.photo.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop frame of the photo crop screen: what a touch takes, and how a drag moves or resizes it. */
@RunWith(RobolectricTestRunner.class)
public class CropHighlightTest
{
	@Test
	public void dragInsideMovesTheFrameWithinTheImageAndAnEdgeResizesIt()
	{
		View view = new View(RuntimeEnvironment.getApplication());
		// The frame starts as the square from 50 to 150 on both axes. The two false flags are
		// passed as they stand.
		CropHighlight frame = new CropHighlight(view, new Matrix(), new Rect(0, 0, 200, 200),
				new RectF(50, 50, 150, 150), false, false);
		assertEquals(CropHighlight.HIT_INSIDE, frame.getHit(100, 100));
		// x = 52 is two pixels inside the left edge at 50, close enough to count as a hit on that
		// edge rather than inside.
		assertEquals(CropHighlight.HIT_LEFT, frame.getHit(52, 100));
		assertEquals(CropHighlight.HIT_NONE, frame.getHit(5, 5));

		frame.handleMotion(CropHighlight.HIT_INSIDE, 30, 0);
		// A move shifts both edges: 50 + 30 = 80 and 150 + 30 = 180, and the width stays 100.
		assertEquals(new Rect(80, 50, 180, 150), frame.getCropRect());
		// stops at the image's right edge
		frame.handleMotion(CropHighlight.HIT_INSIDE, 100, 0);
		// Moving 80..180 by 100 would give 180..280. It is clamped so the right edge sits at 200
		// with the width of 100 kept, giving 100..200.
		assertEquals(new Rect(100, 50, 200, 150), frame.getCropRect());
		// the left edge dragged inwards shrinks the frame about its centre
		frame.handleMotion(CropHighlight.HIT_LEFT, 20, 0);
		// From 100..200 the width drops from 100 to 80. Ten is taken off each side, so the centre
		// stays at 150.
		assertEquals(new Rect(110, 50, 190, 150), frame.getCropRect());
	}
}
