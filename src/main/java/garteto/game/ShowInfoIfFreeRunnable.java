package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.ElixirDialog;
import garteto.util.GameState;

/**
* The runnable which launches the elixir dialog if the game mode is 1.
* 
*/
class ShowInfoIfFreeRunnable implements Runnable {
	final TouchInfoListener parent;

	ShowInfoIfFreeRunnable(TouchInfoListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Only mode 1 opens the elixir dialog; other modes do nothing.
		if (GameState.defaultMode == 1) {
			new ElixirDialog(VikingGame.getInstance().activity, -1,
					R.style.Theme_Transparent).show();
		}
	}
}
