package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.ElixirDialog;
import garteto.util.GameState;

/**
 * The runnable which launches the elixir dialog if the game mode is 1.
 * 
 */
class ShowSettingsIfFreeRunnable implements Runnable {
	final TouchSettingsListener parent;

	ShowSettingsIfFreeRunnable(TouchSettingsListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Same as the info runnable: the elixir dialog opens only in mode 1.
		if (GameState.defaultMode == 1) {
			new ElixirDialog(VikingGame.getInstance().activity, -1,
					R.style.Theme_Transparent).show();
		}
	}
}
