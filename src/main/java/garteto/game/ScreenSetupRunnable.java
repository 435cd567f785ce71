package garteto.game;

import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.registry.ObjectRegistry;
import garteto.tutorial.TutorialManager;

/**
* The runnable responsible for the setup of the screen after the shop has loaded.
* 
*/
class ScreenSetupRunnable implements Runnable {
	final ScreenCallback parent;

	ScreenSetupRunnable(ScreenCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// The screen must be prepared before the HUD checks below; until then hud may be null.
		this.parent.screen.prepareScreen();

		// Items 4, 21 and 16 are each switched off only if present and active.
		if (parent.screen.hud != null
				&& parent.screen.hud.getItem(4) != null
				&& parent.screen.hud.getItem(4).isActive()) {
			parent.screen.hud.getItem(4).setActive(false);
		}

		if (parent.screen.hud != null
				&& parent.screen.hud.getItem(21) != null
				&& parent.screen.hud.getItem(21).isActive()) {
			parent.screen.hud.getItem(21).setActive(false);
		}

		if (parent.screen.hud != null
				&& parent.screen.hud.getItem(16) != null
				&& parent.screen.hud.getItem(16).isActive()) {
			parent.screen.hud.getItem(16).setActive(false);
		}

		// The listener is cleared so a later shop load does not run setup a second time.
		ShopManager2.getInstance().setListener((ShopManager2.OnShopLoadedListener) null);
		parent.screen.listener = null;
		parent.screen.currentDialog = new TutorialManager();
		ObjectRegistry.getInstance().register(parent.screen.currentDialog);
		parent.screen.attachTutorial(parent.screen.currentDialog);
		// The tutorial is created, registered and attached before it starts.
		parent.screen.currentDialog.checkAndStart();
		parent.screen.startAlarm();

		// Coins are refreshed only when there are no stats entries.
		if (UserDataManager.getInstance().getStats().destroyedBuildings.size() <= 0) {
			parent.screen.refreshCoins();
		}
	}
}
