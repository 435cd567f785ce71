package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;
import garteto.model.AdInfo;

/**
* Tap listener that shows the installing dialog for the given ad on the UI thread.
* 
*/
class ActorEventRunnable implements ClickableActor.TapListener {
	final GameStage screen;

	Runnable runnable;

	ActorEventRunnable(GameStage screen, AdInfo adInfo) {
		this.screen = screen;
		this.runnable = new DialogShowRunnable(this, adInfo);
	}

	@Override
	public void onTap(final ClickableActor actor) {
		VikingGame.getInstance().runOnUiThread(this.runnable);
	}
}
