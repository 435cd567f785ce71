/*
 * Posts ShowInfoIfFreeRunnable to the Android UI thread on each touch-down. That runnable opens
 * the elixir dialog only in game mode 1.
 */
package garteto.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

/**
* The touch listener which may open the elixir dialog.
* 
*/
class TouchInfoListener extends InputListener {
	final GameStage screen;

	TouchInfoListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		VikingGame.getInstance().runOnUiThread(new ShowInfoIfFreeRunnable(this));
		// Returning true marks the touch-down as handled.
		return true;
	}
}
