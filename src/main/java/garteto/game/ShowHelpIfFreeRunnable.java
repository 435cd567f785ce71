package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.CoinsDialog;
import garteto.util.GameState;

/**
* The runnable which launches a coin dialog if the game mode is 1.
* 
*/
class ShowHelpIfFreeRunnable implements Runnable {
	final TouchHelpListener parent;

	ShowHelpIfFreeRunnable(TouchHelpListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Outside mode 1 the tap is swallowed and nothing is shown.
		if (GameState.defaultMode == 1) {
			new CoinsDialog(VikingGame.getInstance().activity, -1,
					R.style.Theme_Transparent).show();
		}
	}
}
