package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

/**
* The runnable that refreshes the activity views and shows the reload dialog.
* 
*/
class ReloadFinishedRunnable implements Runnable {
	final ReloadCallback parent;

	ReloadFinishedRunnable(ReloadCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Views are refreshed before the reload dialog appears, so the dialog opens over current
		// data.
		VikingGame.getInstance().activity.refreshViews();
		this.parent.screen.showReloadDialog();
	}
}
