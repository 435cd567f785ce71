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
		// The buttons dimmed until the shop loaded are enabled before the menu checks below.
		this.parent.screen.resetButtons();

		// Menu buttons 4, 21 and 16 are each restored only if present and dimmed.
		if (parent.screen.hud != null
				&& parent.screen.hud.findButtonById(4) != null
				&& parent.screen.hud.findButtonById(4).isDisabled()) {
			parent.screen.hud.findButtonById(4).setEnabledState(false);
		}

		if (parent.screen.hud != null
				&& parent.screen.hud.findButtonById(21) != null
				&& parent.screen.hud.findButtonById(21).isDisabled()) {
			parent.screen.hud.findButtonById(21).setEnabledState(false);
		}

		if (parent.screen.hud != null
				&& parent.screen.hud.findButtonById(16) != null
				&& parent.screen.hud.findButtonById(16).isDisabled()) {
			parent.screen.hud.findButtonById(16).setEnabledState(false);
		}

		// The listener is cleared so a later shop load does not run setup a second time.
		ShopManager2.getInstance().setListener((ShopManager2.OnShopLoadedListener) null);
		parent.screen.listener = null;
		parent.screen.currentDialog = new TutorialManager();
		ObjectRegistry.getInstance().register(parent.screen.currentDialog);
		parent.screen.addShopListener(parent.screen.currentDialog);
		// The tutorial is created, registered and attached before it starts.
		parent.screen.currentDialog.checkAndStart();
		parent.screen.startAlarm();

		// Coins are refreshed only when there are no stats entries.
		if (UserDataManager.getInstance().getStats().destroyedBuildings.size() <= 0) {
			parent.screen.refreshCoins();
		}
	}
}
