/*
 * Extends SlidingDrawer so that it reports a size wrapping its handle and content instead of
 * filling the space offered. Both constructors read the orientation and topOffset attributes from
 * XML; onMeasure then measures the handle, gives the content the remaining space along the sliding
 * axis, and reports handle plus offset plus content along that axis and the larger of the two
 * across it.
 */
package com.calnoria.android.game.viking.toppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrappingSlidingDrawer extends SlidingDrawer {
	/**
	 * True for vertical orientation, which is also the default when the attribute is absent.
	 */
	private boolean vertical;

	/**
	 * Pixel offset from the topOffset attribute, 0 when unset.
	 */
	private int topOffset;

	public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);

	    // attrs is dereferenced here, so construction needs a non-null attribute set such as the
	    // one supplied by layout inflation.
	    int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
	            "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
	    // topOffset is a dimension, which only the styled attributes resolve.
	    TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.topOffset });
	    // getDimension converts units to pixels and the result is truncated; 10dp at density 2
	    // gives 20.
	    this.topOffset = (int) a.getDimension(0, 0f);
	    a.recycle();
	    this.vertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
	}

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
	    super(context, attrs);

	    int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
	            "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
	    // topOffset is a dimension, which only the styled attributes resolve.
	    TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.topOffset });
	    this.topOffset = (int) a.getDimension(0, 0f);
	    a.recycle();
	    this.vertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
	    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

	    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
	    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

	    // Both dimensions must be bounded (EXACTLY or AT_MOST) because the content's size is
	    // derived from them.
	    if (widthSpecMode == MeasureSpec.UNSPECIFIED
	            || heightSpecMode == MeasureSpec.UNSPECIFIED) {
	        throw new RuntimeException(
	                "SlidingDrawer cannot have UNSPECIFIED dimensions");
	    }

	    final View handle = getHandle();
	    final View content = getContent();
	    measureChild(handle, widthMeasureSpec, heightMeasureSpec);

	    if (this.vertical) {
	        // Example: height spec 800, handle height 60, topOffset 20 gives the content up to
	        // 720; if it measures 300, the reported height is 60 + 20 + 300 = 380.
	        int height = heightSpecSize - handle.getMeasuredHeight() - this.topOffset;
	        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightSpecMode));
	        heightSpecSize = handle.getMeasuredHeight() + this.topOffset + content.getMeasuredHeight();
	        // Width becomes the wider of the content and the handle.
	        widthSpecSize = content.getMeasuredWidth();
	        if (handle.getMeasuredWidth() > widthSpecSize) {
	            widthSpecSize = handle.getMeasuredWidth();
	        }
	    } else {
	        // Mirrors the vertical case, with topOffset applied along the x axis.
	        int width = widthSpecSize - handle.getMeasuredWidth() - this.topOffset;
	        getContent().measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode), heightMeasureSpec);
	        widthSpecSize = handle.getMeasuredWidth() + this.topOffset + content.getMeasuredWidth();
	        heightSpecSize = content.getMeasuredHeight();
	        if (handle.getMeasuredHeight() > heightSpecSize) {
	            heightSpecSize = handle.getMeasuredHeight();
	        }
	    }

	    // The reported size can be smaller than the space offered, which is what lets the drawer
	    // wrap.
	    setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
}
