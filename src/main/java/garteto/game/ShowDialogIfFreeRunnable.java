package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.CoinsDialog;
import garteto.util.GameState;

/**
* The runnable which launches the coin dialog if the game mode is 1.
* 
*/
class ShowDialogIfFreeRunnable implements Runnable {
	final TouchTutorialListener parent;

	ShowDialogIfFreeRunnable(TouchTutorialListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// In any mode but 1, the tap does nothing.
		if (GameState.defaultMode == 1) {
			new CoinsDialog(VikingGame.getInstance().activity, -1,
					R.style.Theme_Transparent).show();
		}
	}
}
