/*
 * Posted to the UI thread by SaveBitmapTask once a file is written. It shows a short toast from
 * the image-saved string using the application context.
 */
package garteto.campaign;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class ShowSavedToast implements Runnable{
	final SaveBitmapTask task;
	ShowSavedToast(SaveBitmapTask task){
		this.task = task;
	}
	@Override
	public void run() {
		AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.image_saved_massage, Toast.LENGTH_SHORT);			
	}
}
