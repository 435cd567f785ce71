package garteto.game;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.calnoria.android.game.viking.VikingGame;

/**
* The listener that restarts the app when the Back key is pressed in a dialog.
* 
*/
class BackKeyListener implements DialogInterface.OnKeyListener {
	final GameStage screen;

	BackKeyListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Keys other than Back stay unhandled, so the dialog keeps its default handling for them.
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back restarts the app instead of only closing the dialog.
			VikingGame.getInstance().restartApp();
			handled = true;
		}

		return handled;
	}
}
