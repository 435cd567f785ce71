/*
 * Recycles the dialog's photo bitmap, drops the dialog's reference to it and empties the photo
 * view, silently ignoring any exception raised while doing so.
 */
package garteto.campaign;

import android.widget.ImageView;

import com.calnoria.viking.R;

class ClearPhotoTask implements Runnable{
	final PhotoSaveDialog dialog;
	ClearPhotoTask(PhotoSaveDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void run() {
		try{
			if(! dialog.bitmap.isRecycled() && dialog.bitmap != null){
				dialog.bitmap.recycle();
				dialog.bitmap = null;	
				((ImageView)dialog.findViewById(R.id.photo)).setImageBitmap(null);
			}
		}catch (Exception e){

		}
	}
}
