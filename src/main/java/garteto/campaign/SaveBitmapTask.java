/*
 * Acts only while the dialog still holds an unrecycled bitmap. It records the screenshot event,
 * writes a timestamped PNG file, and compresses the bitmap again to PNG bytes for a Facebook
 * share. If a file came back, it posts a toast to the UI thread. Last, it recycles the bitmap.
 */
package garteto.campaign;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import com.calnoria.android.game.viking.VikingGame;

import garteto.resources.ImageSaver;
import garteto.util.AnalyticsTracker;
import garteto.util.FacebookShare;

class SaveBitmapTask implements Runnable {
	final PhotoSaveDialog dialog;
	SaveBitmapTask(PhotoSaveDialog dialog){
		this.dialog =dialog;
	}
	@Override
	public void run() {
		if (dialog.bitmap != null && !dialog.bitmap.isRecycled()){
			dialog.saving = true;
			
			AnalyticsTracker.trackScreenshot();
			
			File file = ImageSaver.saveImage(null,"bird_"+System.currentTimeMillis()+".png", dialog.bitmap,VikingGame.getInstance().activity,Bitmap.CompressFormat.PNG,true);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored.
			dialog.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			byte[] byteArray = outStream.toByteArray();
			FacebookShare.share( VikingGame.getInstance().activity, "YOUR_FACEBOOK_APP_ID", null, byteArray,"");
			if(file != null)
				VikingGame.getInstance().activity.runOnUiThread(new ShowSavedToast(this));
			dialog.bitmap.recycle();
			dialog.saving = false;
		}
	}

}
