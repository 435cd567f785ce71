/*
 * A LinearLayout that reports its own measured size. After each normal measure pass, onMeasure
 * hands the resulting width and height to the single registered listener, if there is one.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlingerView extends LinearLayout
{
	public interface MeasureListener
	{
		void onMeasured(int w, int h);
	}

	MeasureListener measureListener = null;

	public FlingerView(Context context)
	{
		super(context);
	}

	public FlingerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		if (measureListener != null)
		{
			measureListener.onMeasured(w, h);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setMeasureListener(MeasureListener listener)
	{
		measureListener = listener;
	}
}
