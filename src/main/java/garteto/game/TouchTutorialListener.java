/*
 * Posts ShowDialogIfFreeRunnable to the Android UI thread on each touch-down. That runnable opens
 * the coin dialog only in game mode 1.
 */
package garteto.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

/**
* The touch listener which may open the coin dialog.
* 
*/
class TouchTutorialListener extends InputListener {
	final GameStage screen;

	TouchTutorialListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		VikingGame.getInstance().runOnUiThread(new ShowDialogIfFreeRunnable(this));
		// Returning true marks the touch-down as handled.
		return true;
	}
}
