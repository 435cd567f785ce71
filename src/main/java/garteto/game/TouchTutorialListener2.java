/*
 * Bridges a HUD tap to the UI thread: onTap queues this same object on VikingGame, and its run()
 * then asks the stage's gesture state to show its dialog.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;

/**
 * The tap listener of the HUD log button: it opens the achievements dialog on the UI thread.
 */
class TouchTutorialListener2 implements ClickableActor.TapListener, Runnable {
	final GameStage screen;

	TouchTutorialListener2(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onTap(ClickableActor actor) {
		VikingGame.getInstance().runOnUiThread(this);
	}

	@Override
	public void run() {
		this.screen.gestureState.showDialog();
	}
}
