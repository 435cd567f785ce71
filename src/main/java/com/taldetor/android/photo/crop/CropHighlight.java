/*
 * Keeps the crop frame as imageRect in image coordinates, together with a copy of the view's image
 * matrix. drawRect is always recomputed from these two by computeLayout, so callers that change
 * matrix must then call invalidate. Touch handling takes two steps: getHit classifies a screen
 * point against the frame, then handleMotion turns screen deltas into image-pixel moves or centred
 * resizes. Each change is committed through place, which clamps the frame into imageBounds and
 * redraws. draw dims everything outside the frame while focused and adds edge handles in Grow
 * mode.
 */
package com.taldetor.android.photo.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over the photo. It is kept in image coordinates (imageRect, always inside the
 * image) and drawn through the view's image matrix (drawRect). A drag inside it moves it; a drag
 * at an edge grows or shrinks it about its centre, keeping its aspect ratio when asked to. While
 * it has focus the photo around it is dimmed.
 */
class CropHighlight {

	/**
	 * What getHit answers: a miss, the edges near the touch (combined), or inside the frame.
	 */
	static final int HIT_NONE = 1;
	/**
	 * The values are distinct bits so that edges can be ORed together: a touch near the top-left
	 * corner gives HIT_LEFT | HIT_TOP = 10.
	 */
	static final int HIT_LEFT = 2;
	static final int HIT_RIGHT = 4;
	static final int HIT_TOP = 8;
	static final int HIT_BOTTOM = 16;
	static final int HIT_INSIDE = 32;

	/**
	 * How near (screen pixels) a touch must be to an edge to take it.
	 */
	private static final float EDGE_SLOP = 20f;
	/**
	 * Smallest side of the frame, in image pixels.
	 */
	private static final float MIN_SIZE = 25f;

	enum Mode {
		None, Move, Grow
	}

	/**
	 * Maps image coordinates to screen coordinates.
	 */
	final Matrix matrix;
	/**
	 * The frame's source of truth; drawRect is derived from it.
	 */
	final RectF imageRect;
	/**
	 * Stale until invalidate or place recomputes it.
	 */
	Rect drawRect;
	boolean focused;

	private final View view;
	private final Rect imageBounds;
	private final boolean circle;
	private final boolean keepAspect;
	/**
	 * Fixed width over height of the first crop rect: a 200x100 rect gives 2.
	 */
	private final float aspect;
	private boolean hidden;
	private Mode mode = Mode.None;

	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint();

	/**
	 * imageBounds is the whole image and cropRect the first frame, both in image coordinates;
	 * circle draws the frame as a circle.
	 */
	CropHighlight(View view, Matrix imageMatrix, Rect imageBounds, RectF cropRect, boolean circle, boolean keepAspect) {
		this.view = view;
		// A copy, so later changes to the view's own matrix are not seen here.
		this.matrix = new Matrix(imageMatrix);
		this.imageBounds = imageBounds;
		this.imageRect = new RectF(cropRect);
		this.circle = circle;
		this.keepAspect = keepAspect;
		this.aspect = cropRect.width() / cropRect.height();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3f);
		dimPaint.setColor(0x99000000);
		drawRect = computeLayout();
	}

	boolean hasFocus() {
		return focused;
	}

	void setFocus(boolean focused) {
		this.focused = focused;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	void setMode(Mode mode) {
		// Redraws only on a real change, because draw shows handles only in Grow mode.
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * Brings drawRect up to date after the matrix changed.
	 */
	void invalidate() {
		drawRect = computeLayout();
	}

	private Rect computeLayout() {
		RectF screen = new RectF(imageRect);
		// mapRect yields the bounding box of the mapped rect, which is exact for scale and
		// translate.
		matrix.mapRect(screen);
		return new Rect(Math.round(screen.left), Math.round(screen.top), Math.round(screen.right),
				Math.round(screen.bottom));
	}

	/**
	 * The frame in image pixels.
	 */
	Rect getCropRect() {
		return new Rect(Math.round(imageRect.left), Math.round(imageRect.top), Math.round(imageRect.right),
				Math.round(imageRect.bottom));
	}

	/**
	 * Which part of the frame the screen point (x, y) touches: HIT_INSIDE, a combination of the
	 * edge bits, or HIT_NONE.
	 */
	int getHit(float x, float y) {
		// Uses a fresh layout rather than drawRect, so the hit test follows the current matrix
		// even when invalidate was not called.
		Rect r = computeLayout();
		// Limits edge hits to the frame's extent plus slop. With the frame at x 100..300 and y
		// 100..400, a touch at (105, 500) fails alongY and does not take the left edge.
		boolean alongX = x > r.left - EDGE_SLOP && x < r.right + EDGE_SLOP;
		boolean alongY = y > r.top - EDGE_SLOP && y < r.bottom + EDGE_SLOP;
		int hit = 0;
		if (alongY && Math.abs(x - r.left) < EDGE_SLOP) {
			hit |= HIT_LEFT;
		}
		if (alongY && Math.abs(x - r.right) < EDGE_SLOP) {
			hit |= HIT_RIGHT;
		}
		if (alongX && Math.abs(y - r.top) < EDGE_SLOP) {
			hit |= HIT_TOP;
		}
		if (alongX && Math.abs(y - r.bottom) < EDGE_SLOP) {
			hit |= HIT_BOTTOM;
		}
		// Edge hits win over inside: a touch 10 px inside the left edge gives HIT_LEFT.
		if (hit == 0) {
			hit = r.contains(Math.round(x), Math.round(y)) ? HIT_INSIDE : HIT_NONE;
		}
		return hit;
	}

	/**
	 * Applies a drag of (dx, dy) screen pixels that started on part hit (from getHit).
	 */
	void handleMotion(int hit, float dx, float dy) {
		if (hit == HIT_NONE) {
			return;
		}
		Rect r = computeLayout();
		// Guards the divisions that follow.
		if (r.width() == 0 || r.height() == 0) {
			return;
		}
		// screen pixels to image pixels
		float xScale = imageRect.width() / r.width();
		// With imageRect 400 wide shown 200 px wide, xScale is 2, so a 10 px drag becomes 20 image
		// pixels.
		float yScale = imageRect.height() / r.height();
		if (hit == HIT_INSIDE) {
			RectF moved = new RectF(imageRect);
			// A move keeps the frame's size, so only place's shifting applies to it.
			moved.offset(dx * xScale, dy * yScale);
			place(moved);
			return;
		}
		float grow = 0;
		float growY = 0;
		if ((hit & (HIT_LEFT | HIT_RIGHT)) != 0) {
			// Dragging the left edge leftwards (dx < 0) grows the frame, hence the flipped sign. A
			// corner hit sets both amounts.
			grow = ((hit & HIT_LEFT) != 0 ? -dx : dx) * xScale;
		}
		if ((hit & (HIT_TOP | HIT_BOTTOM)) != 0) {
			growY = ((hit & HIT_TOP) != 0 ? -dy : dy) * yScale;
		}
		// The horizontal change wins whenever it is present, and otherwise the vertical one sets
		// the width: with aspect 2, grow 20 gives growY 10.
		if (keepAspect) {
			if (grow != 0) {
				growY = grow / aspect;
			} else {
				grow = growY * aspect;
			}
		}
		RectF grown = new RectF(imageRect);
		// A negative inset grows the frame by half the amount on each side, keeping its centre:
		// grow 20 widens it by 10 on the left and 10 on the right.
		grown.inset(-grow / 2f, -growY / 2f);
		// A change that would break a limit is dropped entirely rather than clamped.
		if (grown.width() < MIN_SIZE || grown.height() < MIN_SIZE || grown.width() > imageBounds.width()
				|| grown.height() > imageBounds.height()) {
			return;
		}
		place(grown);
	}

	/**
	 * Takes frame as the new frame, shifted back inside the image where it sticks out.
	 */
	private void place(RectF frame) {
		// Shifts right or down where the frame sticks out left or top, then left or up where it
		// sticks out right or bottom: left -15 against a bounds left of 0 shifts the frame by +15.
		frame.offset(Math.max(0, imageBounds.left - frame.left), Math.max(0, imageBounds.top - frame.top));
		frame.offset(Math.min(0, imageBounds.right - frame.right), Math.min(0, imageBounds.bottom - frame.bottom));
		imageRect.set(frame);
		drawRect = computeLayout();
		view.invalidate();
	}

	void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		// Four rectangles around drawRect, namely full-width strips above and below and side
		// pieces at the frame's height, so no area is dimmed twice.
		if (focused) {
			int width = view.getWidth();
			int height = view.getHeight();
			canvas.drawRect(0, 0, width, drawRect.top, dimPaint);
			canvas.drawRect(0, drawRect.bottom, width, height, dimPaint);
			canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
			canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, dimPaint);
		}
		framePaint.setColor(focused ? 0xFFFF8A00 : 0xFFFFFFFF);
		if (circle) {
			// Circle mode draws the oval inscribed in drawRect, while the dimming stays
			// rectangular.
			canvas.drawOval(new RectF(drawRect), framePaint);
		} else {
			canvas.drawRect(drawRect, framePaint);
		}
		if (mode == Mode.Grow) {
			// a handle at the middle of each edge while resizing
			float half = 6f;
			// Each handle is a square of side twice half, centred on an edge's midpoint.
			float cx = drawRect.exactCenterX();
			float cy = drawRect.exactCenterY();
			canvas.drawRect(drawRect.left - half, cy - half, drawRect.left + half, cy + half, framePaint);
			canvas.drawRect(drawRect.right - half, cy - half, drawRect.right + half, cy + half, framePaint);
			canvas.drawRect(cx - half, drawRect.top - half, cx + half, drawRect.top + half, framePaint);
			canvas.drawRect(cx - half, drawRect.bottom - half, cx + half, drawRect.bottom + half, framePaint);
		}
	}
}
