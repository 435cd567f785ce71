/*
 * A Runnable that carries one decoded bitmap to its FlingerItem. Whichever thread runs it is the
 * thread where onBitmapLoaded is called, so posting it is what moves the bitmap across threads.
 */
package com.calnoria.android.view.flingview;

import android.graphics.Bitmap;

/**
 * Hands a bitmap that ImageLoadHandler decoded on its loader thread to the item, on the UI thread.
 */
class ApplyBitmapTask implements Runnable {
	final ImageLoadHandler handler;
	private final FlingerItem item;
	private final Bitmap bitmap;

	ApplyBitmapTask(ImageLoadHandler handler, FlingerItem item, Bitmap bitmap) {
		this.handler = handler;
		this.item = item;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.item.onBitmapLoaded(this.bitmap);
	}
}
