package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

/**
* The runnable that shows a not-loaded toast while the buttons are disabled, otherwise opens the resources view.
* 
*/
class CheckLoadedRunnable implements Runnable {
	final ActorCheckLoadedListener parent;

	CheckLoadedRunnable(ActorCheckLoadedListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// While the buttons are disabled, a toast is shown instead of the resources view.
		if (this.parent.screen.areButtonsDisabled()) {
			// A duration of 0 is the short toast length.
			AppUtils.showToastResource(VikingGame.getInstance().activity,
					R.string.not_loaded_yet, 0);
		} else {
			this.parent.screen.hud.setVisible(true);
		}
	}
}
