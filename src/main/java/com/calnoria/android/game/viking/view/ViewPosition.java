/*
 * Holds a view's x and y offsets and, on each set, writes them into the view's RelativeLayout left
 * or top margin, which lets ViewPositionConverter animate the view by tweening these offsets.
 */
package com.calnoria.android.game.viking.view;

import android.view.View;
import android.widget.RelativeLayout;

public class ViewPosition {
	private float offsetX, offsetY;
	public View view;


	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * view must be set and carry RelativeLayout.LayoutParams, or the cast fails; the margin is
	 * truncated, so 12.7 gives 12 while the getter still returns 12.7.
	 */
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
		lp.leftMargin = (int)offsetX;
		view.setLayoutParams(lp);
	}

	/**
	 * Same requirements as setOffsetX, with the truncated value going to the top margin instead.
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
		lp.topMargin = (int)offsetY;
		view.setLayoutParams(lp);
	}
}
