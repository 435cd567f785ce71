/*
 * run does the face search on whatever thread calls it, then posts addHighlights to the activity's
 * handler, which adds CropHighlight frames to the crop view. The source bitmap is scaled down to
 * at most DETECT_WIDTH wide, copied to RGB_565 and searched for up to MAX_FACES faces. Each face
 * position is then mapped back to source pixels by dividing by the scale. If detection is off or
 * gives no usable frame, a centred frame is made instead. Once the frames are in place,
 * selectMode, the focused highlight and a refresh are set on the activity.
 */
package com.taldetor.android.photo.crop;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

/**
 * The job behind the "finding faces" dialog: looks for faces in the photo (when face detection is
 * on) and then, on the UI thread, puts a crop frame on each face, or one frame in the middle when
 * none is found. With several frames the user first picks one (select mode); a single frame has
 * focus at once.
 */
class FaceDetectionCallback implements Runnable {

	/**
	 * Sizes the faces array and caps how many frames detection can add.
	 */
	private static final int MAX_FACES = 3;
	/**
	 * Width the photo is scaled down to for the detector.
	 */
	private static final int DETECT_WIDTH = 256;

	final CropImage activity;

	FaceDetectionCallback(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The bitmap is read once, and this same reference goes to addHighlights. The later check
		// therefore tests the bitmap that was searched, not one set on the activity in the
		// meantime.
		final Bitmap source = activity.sourceBitmap;
		final FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		int found = 0;
		float scale = 1f;
		if (activity.faceDetection && source != null && !source.isRecycled()) {
			// The scale is never above 1, so small photos are not upscaled. A 1024-wide photo
			// gives 0.25 and a detect width of 256. A 201-wide photo keeps scale 1, and clearing
			// the low bit gives width 200.
			scale = Math.min(1f, (float) DETECT_WIDTH / source.getWidth());
			// the detector takes RGB_565 bitmaps of even width
			int width = Math.max(2, Math.round(source.getWidth() * scale) & ~1);
			int height = Math.max(1, Math.round(source.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
			Bitmap small = scaled.copy(Bitmap.Config.RGB_565, false);
			// createScaledBitmap can return the source itself when the size is unchanged.
			// Recycling it then would destroy the photo the view still shows, so only a distinct
			// copy is recycled.
			if (scaled != source) {
				scaled.recycle();
			}
			// found is at most MAX_FACES, and the slots after it stay null. That is why the loop
			// below stops at count instead of faces.length.
			found = new FaceDetector(width, height, MAX_FACES).findFaces(small, faces);
			small.recycle();
		}
		final int count = found;
		final float detectScale = scale;
		// Adding frames touches the view, so it is handed to the activity's handler rather than
		// done here.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				addHighlights(source, faces, count, detectScale);
			}
		});
	}

	private void addHighlights(Bitmap source, FaceDetector.Face[] faces, int count, float detectScale) {
		// By the time the post runs, the activity may be finishing or the bitmap recycled. In
		// either case no frames are added.
		if (source == null || source.isRecycled() || activity.isFinishing()) {
			return;
		}
		CropImageView view = activity.cropView;
		Rect imageBounds = new Rect(0, 0, source.getWidth(), source.getHeight());
		boolean keepAspect = activity.aspectX != 0 && activity.aspectY != 0;

		for (int i = 0; i < count; i++) {
			// a square of twice the eye distance around the point between the eyes
			PointF mid = new PointF();
			faces[i].getMidPoint(mid);
			// Detector values are in scaled pixels. With scale 0.25, an eye distance of 20 and
			// midpoint (100,80), half is 80 and the centre is (400,320), giving the frame 320..480
			// × 240..400.
			float half = faces[i].eyesDistance() / detectScale;
			float cx = mid.x / detectScale;
			float cy = mid.y / detectScale;
			RectF frame = new RectF(cx - half, cy - half, cx + half, cy + half);
			if (keepAspect) {
				// Only the height is changed to fit the aspect: a 160-wide frame at 16:9 becomes
				// 90 high.
				frame.bottom = frame.top + frame.width() * activity.aspectY / activity.aspectX;
			}
			// intersect clips the frame to the photo and returns false when they do not overlap.
			// Frames that are clipped to nothing are dropped.
			if (frame.intersect(new RectF(imageBounds)) && frame.width() > 0 && frame.height() > 0) {
				view.addHighlight(new CropHighlight(view, view.getImageMatrix(), imageBounds, frame, activity.circleCrop, keepAspect));
			}
		}

		if (view.highlights.isEmpty()) {
			// four fifths of the shorter side, in the middle
			float width = Math.min(imageBounds.width(), imageBounds.height()) * 4f / 5f;
			float height = width;
			if (keepAspect) {
				height = width * activity.aspectY / activity.aspectX;
				// Example: a 1000×600 photo with aspect 1:2 gives width 480 and height 960, which
				// is over 600. The height is then cut to 480 and the width becomes 240.
				if (height > imageBounds.height()) {
					height = imageBounds.height() * 4f / 5f;
					width = height * activity.aspectX / activity.aspectY;
				}
			}
			// For 1000×600 without aspect, the frame is 480×480 at left 260, top 60.
			float left = (imageBounds.width() - width) / 2f;
			float top = (imageBounds.height() - height) / 2f;
			view.addHighlight(new CropHighlight(view, view.getImageMatrix(), imageBounds,
					new RectF(left, top, left + width, top + height), activity.circleCrop, keepAspect));
		}

		// activity.highlight is set only when there is exactly one frame. With several frames, the
		// user has to pick one first.
		activity.selectMode = view.highlights.size() > 1;
		if (view.highlights.size() == 1) {
			activity.highlight = (CropHighlight) view.highlights.get(0);
			activity.highlight.setFocus(true);
		}
		activity.handler.post(activity.refreshRunnable);
	}
}
