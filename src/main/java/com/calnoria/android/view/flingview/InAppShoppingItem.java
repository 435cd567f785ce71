/*
 * A relative-layout store row holding one product record and a downloading flag, both set by its
 * owner, plus the constructing context. showIcon puts a bitmap into the row's item_icon image
 * view.
 */
package com.calnoria.android.view.flingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnoria.viking.R;

import garteto.model.AmazonProduct;

public class InAppShoppingItem extends RelativeLayout {

	private boolean downloadingImage = false;
	private Context context;

	public void setDownloadingImage(boolean downloadingImage) {
		this.downloadingImage = downloadingImage;
	}

	private AmazonProduct inAppShoppingItemData;

	public AmazonProduct getInAppShoppingItemData() {
		return inAppShoppingItemData;
	}

	public void setInAppShoppingItemData(AmazonProduct inAppShoppingItemData) {
		this.inAppShoppingItemData = inAppShoppingItemData;
	}

	public InAppShoppingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public InAppShoppingItem(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Looks the image view up on every call, so it works only once the child with item_icon
	 * exists; a null bitmap clears the image.
	 */
	public void showIcon(Bitmap icon) {
		((ImageView) findViewById(R.id.item_icon)).setImageBitmap(icon);

	}

}
