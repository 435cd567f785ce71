package garteto.game;

import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.VikingGame;

/**
* The listener that performs the check loaded action on UI.
* 
*/
class ActorCheckLoadedListener implements ClickableActor.TapListener {
	final GameStage screen;

	ActorCheckLoadedListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onTap(ClickableActor actor) {
		// The loaded check runs on the UI thread together with the toast it may show.
		VikingGame.getInstance().runOnUiThread(new CheckLoadedRunnable(this));
	}
}
