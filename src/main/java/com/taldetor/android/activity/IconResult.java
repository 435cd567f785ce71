/*
 * An immutable pair of a row holder and its icon, passed from the download thread to onIconLoaded.
 * Its fields are package-visible for direct reads.
 */
package com.taldetor.android.activity;

import android.graphics.drawable.Drawable;

/**
 * A downloaded icon and the list row it belongs to; the drawable is null when the download failed.
 */
public class IconResult {

	final ItemViewHolder holder;
	final Drawable drawable;

	IconResult(ItemViewHolder holder, Drawable drawable) {
		this.holder = holder;
		this.drawable = drawable;
	}
}
