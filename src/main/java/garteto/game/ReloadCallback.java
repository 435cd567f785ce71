package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import garteto.util.ActionTimer;

/**
* The reload callback, called when the reload timer is finished.
* 
*/
class ReloadCallback implements ActionTimer.FinishListener {
	final GameStage screen;

	ReloadCallback(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onFinished(ActionTimer actionTimer) {
		// Open dialogs are closed first (closeDialogs posts to the UI thread); the cage sync below
		// runs on the timer's own thread.
		VikingGame.getInstance().activity.closeDialogs();
		this.screen.syncCages();
		// This is posted after the cage sync, so the views refresh only once that sync call has
		// returned.
		VikingGame.getInstance().activity
				.runOnUiThread(new ReloadFinishedRunnable(this));
	}
}
