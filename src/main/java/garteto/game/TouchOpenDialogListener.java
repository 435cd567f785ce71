/*
 * Posts OpenDialogRunnable to the Android UI thread on each touch-down. That runnable opens the
 * coin dialog in every game mode.
 */
package garteto.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

/**
* The touch listener which opens coin dialog.
* 
*/
class TouchOpenDialogListener extends InputListener {
	final GameStage screen;

	TouchOpenDialogListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		VikingGame.getInstance().runOnUiThread(new OpenDialogRunnable(this));
		// Returning true marks the touch-down as handled.
		return true;
	}
}
