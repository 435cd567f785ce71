/*
 * Static helpers with no shared state: one runs a job off the UI thread behind a dialog, the other
 * draws a bitmap into a fixed-size one.
 */
package com.taldetor.android.photo.crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;

/**
 * Helpers of the crop screen: running a job behind a progress dialog, and fitting a bitmap to an
 * output size.
 */
class CropUtils {

	/**
	 * Shows a progress dialog that can't be cancelled and runs job on a new thread; the dialog
	 * closes when the job is done (see CropTask).
	 */
	static void showProgressDialog(MonitoredActivity activity, String title, String message, Runnable job,
			Handler handler) {
		// Indeterminate and not cancelable, so the user cannot dismiss the dialog and only
		// CropTask closes it.
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		// Each job gets its own plain thread; CropTask posts the dismiss back through handler.
		new Thread(new CropTask(activity, dialog, job, handler)).start();
	}

	/**
	 * A targetWidth x targetHeight bitmap filled by source, scaled (through matrix) to cover it and
	 * centred, the overflow cut off. Without scaleUp a smaller source is not enlarged and sits in
	 * the middle of a transparent bitmap. With recycle the source is recycled.
	 */
	static Bitmap transformBitmap(Matrix matrix, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp,
			boolean recycle) {
		// The larger ratio makes the source cover both sides: a 100x50 source into 80x80 gives
		// max(0.8, 1.6) = 1.6, so it is drawn 160x80.
		float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
		if (!scaleUp) {
			// Capped at 1, so a smaller source keeps its own size.
			scale = Math.min(scale, 1f);
		}
		matrix.setScale(scale, scale);
		// Centres the scaled image: 160x80 into 80x80 gives an x offset of (80-160)/2 = -40, which
		// cuts 40 px off each side.
		matrix.postTranslate((targetWidth - source.getWidth() * scale) / 2f,
				(targetHeight - source.getHeight() * scale) / 2f);

		Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		// setScale overwrote the matrix, so its earlier content is ignored and it ends up holding
		// the transform used. The flag smooths the scaled pixels.
		new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (recycle) {
			// The source is recycled only after drawing, because the canvas reads from it.
			source.recycle();
		}
		return result;
	}
}
