package garteto.game;

import garteto.battle.ShopManager2;
import com.calnoria.android.game.viking.VikingGame;

/**
* The callback launched when the shop manager has loaded; it posts the screen setup to the render thread.
* 
*/
class ScreenCallback implements ShopManager2.OnShopLoadedListener {
	final GameStage screen;

	ScreenCallback(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onLoaded() {
		// Setup runs on the render thread because it builds scene objects.
		VikingGame.getInstance().postToRender(new ScreenSetupRunnable(this));
	}
}
