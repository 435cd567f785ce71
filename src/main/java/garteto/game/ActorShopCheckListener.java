package garteto.game;

import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.VikingGame;

/**
* The tap listener checking on UI whether the goal manager is active.
* 
*/
class ActorShopCheckListener implements ClickableActor.TapListener {
	final GameStage screen;

	ActorShopCheckListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onTap(ClickableActor actor) {
		// The GoalManager state is read on the UI thread together with the dialog it may show.
		VikingGame.getInstance().runOnUiThread(new ShopCheckRunnable(this));
	}
}
