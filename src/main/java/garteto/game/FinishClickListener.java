/*
 * Restarts the whole app through the game singleton whenever the Android view it is attached to is
 * clicked.
 */
package garteto.game;

import android.view.View;
import com.calnoria.android.game.viking.VikingGame;

/**
* The onclick listener that restarts the app.
* 
*/
class FinishClickListener implements View.OnClickListener {
	final GameStage screen;

	FinishClickListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		VikingGame.getInstance().restartApp();
	}
}
