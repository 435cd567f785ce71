package garteto.game;

import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.VikingGame;

/**
* The actor listener which opens the feathers dialog when clicked.
*  
*/
class ActorOpenShopListener implements ClickableActor.TapListener {
	final GameStage screen;

	ActorOpenShopListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onTap(ClickableActor actor) {
		// The dialog has to be built on the Android UI thread, so the tap only posts a runnable.
		VikingGame.getInstance().runOnUiThread(new OpenTransparentDialogRunnable(this));
	}
}
