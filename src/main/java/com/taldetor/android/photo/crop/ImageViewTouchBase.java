/*
 * The view shows its bitmap through a matrix built from two parts. baseMatrix fits and centres the
 * bitmap in the view and is rebuilt on every setBitmap and layout. suppMatrix holds the user's
 * zoom and pan and survives refits unless a reset is asked for. Every change rebuilds the shown
 * matrix as base followed by supp. zoomTo and panBy change supp, and center then pulls the image
 * back so it has no gaps at the edges.
 */
package com.taldetor.android.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap is fitted into the view and can then be zoomed and moved: the image
 * matrix is the fit (base matrix) followed by the user's zoom and pan (supp matrix).
 */
class ImageViewTouchBase extends ImageView {

	/**
	 * Zoom limit, as a multiple of the zoom that shows the bitmap's pixels one to one.
	 */
	private static final float MAX_PIXEL_ZOOM = 4f;

	/**
	 * Rebuilt from scratch in fitToView, so it never accumulates.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Shared scratch matrix: getImageViewMatrix returns this same object on every call, so callers
	 * must not hold it across calls.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	/**
	 * Bound to the thread that created the view, so the animated zoom steps run there.
	 */
	private final Handler handler = new Handler();

	private Bitmap bitmap;
	/**
	 * The zoom limit stays 1 until a fit with a laid-out view and a bitmap has been computed.
	 */
	private float maxZoom = 1f;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * The bitmap given to setBitmap, or null.
	 */
	Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Shows bitmap fitted into the view; resetZoom also drops the user's zoom and pan.
	 */
	void setBitmap(Bitmap bitmap, boolean resetZoom) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (resetZoom) {
			suppMatrix.reset();
		}
		fitToView();
	}

	void clearImage() {
		setBitmap(null, true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Before the first layout the view size is 0, so the fit is computed again once the size
		// is known.
		fitToView();
	}

	private void fitToView() {
		baseMatrix.reset();
		// Without a bitmap or a size, base stays identity.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Example: a 1080×1920 view and a 2000×1000 bitmap give fit 0.54, a 1080×540 image
			// shifted down 690, and a zoom limit of 4/0.54 ≈ 7.4.
			float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			baseMatrix.setScale(fit, fit);
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * fit) / 2f,
					(getHeight() - bitmap.getHeight() * fit) / 2f);
			maxZoom = Math.max(1f, MAX_PIXEL_ZOOM / fit);
		}
		setImageMatrix(getImageViewMatrix());
	}

	Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * The user's zoom; 1 is the fitted bitmap.
	 */
	float getScale() {
		suppMatrix.getValues(values);
		// Only the x scale is read. This works because zoomTo always scales both axes by the same
		// delta and panning never scales.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to scale (at most the zoom limit) about the view point (centerX, centerY), then
	 * centres.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, maxZoom);
		// The step is relative to the current zoom: going from 2 to 3 posts a scale of 1.5.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * The same zoom, stepped over durationMs on the UI thread.
	 */
	void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float from = getScale();
		final long start = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Each step interpolates linearly from the starting zoom. From 1 to 3 over 300 ms,
				// the step at 150 ms asks for 2. Elapsed is clamped so the last step lands exactly
				// on scale.
				float elapsed = Math.min(durationMs, System.currentTimeMillis() - start);
				zoomTo(from + (scale - from) * elapsed / durationMs, centerX, centerY);
				if (elapsed < durationMs) {
					handler.post(this);
				}
			}
		});
	}

	/**
	 * Moves the bitmap so that, on each axis asked for, it is centred when smaller than the view
	 * and leaves no gap at an edge when larger.
	 */
	void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Gives the bitmap's current bounds in view pixels.
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? offsetInto(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? offsetInto(rect.top, rect.bottom, getHeight()) : 0;
		if (dx != 0 || dy != 0) {
			postTranslate(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private static float offsetInto(float start, float end, int size) {
		if (end - start < size) {
			// If the image is smaller than the view it is centred. A 600-wide image at left 100 in
			// a 1080 view gets dx 140.
			return (size - (end - start)) / 2f - start;
		}
		// If the image is larger than the view, any gap at the start or end is closed, e.g. left
		// 50 gives -50.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	void panBy(float dx, float dy) {
		// No centring happens here, so the caller decides whether the image may leave the view.
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Posted on supp, which comes after base, so dx and dy are in view pixels.
	 */
	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}
}
