/*
 * A plain holder of a row's two views; IconResult returns it along with the downloaded icon.
 */
package com.taldetor.android.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the other-games list.
 */
class ItemViewHolder {

	ImageView icon;
	TextView title;
}
