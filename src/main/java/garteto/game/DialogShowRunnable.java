/*
 * Opens an InstallingDialog for the stored ad on the game activity. ActorEventRunnable builds one
 * instance and reposts that same instance on every tap.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import garteto.model.AdInfo;
import garteto.campaign.InstallingDialog;

/**
* The runnable showing the installing dialog for an ad.
* 
*/
class DialogShowRunnable implements Runnable {
	final ActorEventRunnable owner;

	private final AdInfo dialogData;

	DialogShowRunnable(ActorEventRunnable owner, AdInfo dialogData) {
		this.owner = owner;
		this.dialogData = dialogData;
	}

	@Override
	public void run() {
		new InstallingDialog(VikingGame.getInstance().activity, this.dialogData)
				.show();
	}
}
