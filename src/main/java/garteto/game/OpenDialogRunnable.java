/*
 * Shows a CoinsDialog on the game activity with the transparent theme. TouchOpenDialogListener
 * posts a new instance to the UI thread on every touch-down.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.CoinsDialog;

/**
* The runnable which launches the coin dialog on UI.
* 
*/
class OpenDialogRunnable implements Runnable {
	final TouchOpenDialogListener parent;

	OpenDialogRunnable(TouchOpenDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		new CoinsDialog(VikingGame.getInstance().activity, -1,
				R.style.Theme_Transparent).show();
	}
}
