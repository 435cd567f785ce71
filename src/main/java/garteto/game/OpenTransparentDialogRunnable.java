/*
 * Shows a FeathersDialog on the game activity with the transparent theme. ActorOpenShopListener
 * posts a new instance to the UI thread on every tap.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.FeathersDialog;

/**
* The runnable used for showing the transparent feathers dialog.
*  
*/
class OpenTransparentDialogRunnable implements Runnable {
	final ActorOpenShopListener parent;

	OpenTransparentDialogRunnable(ActorOpenShopListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		new FeathersDialog(VikingGame.getInstance().activity,
				R.style.Theme_Transparent).show();
	}
}
