package garteto.game;

import com.calnoria.android.game.viking.actor.ClickableActor;

/**
* The tap listener asking the screen to check whether a fight can start.
* 
*/
class ActorRefreshListener implements ClickableActor.TapListener {
	final GameStage screen;

	ActorRefreshListener(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onTap(ClickableActor actor) {
		// Called directly on the tap thread, with no hop to the UI thread.
		this.screen.refreshBuildings();
	}
}
