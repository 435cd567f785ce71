/*
 * Shows a BuyShieldDialog on the game activity with the transparent theme. ActorOpenWindowListener
 * posts a new instance to the UI thread on every tap.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.BuyShieldDialog;

/**
* The runnable used for showing shield buy dialog.
*  
*/
class OpenWindowRunnable implements Runnable {
	final ActorOpenWindowListener parent;

	OpenWindowRunnable(ActorOpenWindowListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		new BuyShieldDialog(VikingGame.getInstance().activity,
				R.style.Theme_Transparent).show();
	}
}
