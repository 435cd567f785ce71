package garteto.game;

import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.VikingGame;

/**
 * The listener used for opening the buy shield dialog after clicking the actor.
 * 
 */
class ActorOpenWindowListener implements ClickableActor.TapListener {
	final GameStage screen;

	ActorOpenWindowListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onTap(ClickableActor actor) {
		// The tap only posts work to the UI thread; the dialog is built there.
		VikingGame.getInstance().runOnUiThread(new OpenWindowRunnable(this));
	}
}
