/*
 * Runs on the looper it is given and loads item images off the UI thread. Each message carries an
 * item: its data's asset path is opened from the app assets and decoded. If that throws, a bundled
 * placeholder drawable is decoded instead. The result is handed to ApplyBitmapTask on the UI
 * thread.
 */
package com.calnoria.android.view.flingview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.io.InputStream;

class ImageLoadHandler extends Handler {

    final Flinger owner;

    ImageLoadHandler(Flinger shop, Looper looper) {
	super(looper);
	owner = shop;
    }

    @Override
    public void handleMessage(Message msg) {
	final FlingerItem fi = (FlingerItem) msg.obj;
	// Skips items that are already being loaded or already have an image. Setting busy before
	// decoding makes a repeated message for the same item do nothing.
	if (!fi.busy && !fi.imageLoaded) {
	    FlingerData fd = fi.getData();
	    String urlString = null;
	    if(fd != null){
	    	urlString=fd.getAssetPath();
	    }
	   	if (urlString != null) {
			fi.busy = true;
			Bitmap b = null;
			try {
			    	InputStream is = VikingGame.getInstance().activity.getAssets().open(urlString);
				b = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
				b = BitmapFactory.decodeResource(owner.activity.getResources(), R.drawable.no_image);
			} 
			// Only applying the bitmap runs on the UI thread, because views may only be changed
			// there.
			owner.activity.runOnUiThread(new ApplyBitmapTask(this, fi, b));
	    }
	}
    }
}
