/*
 * A Runnable posted to the UI thread when coins fall short; it shows a storage warning for the
 * tier cost in resource type 2.
 */
package garteto.campaign;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;

class FightStartTask implements Runnable {
	final FightCallback callback;

	@Override
	public void run() {
		ResourceHelper.showStorageWarning(UserDataManager.getInstance().getTierCost(), 2);
	}
	
	FightStartTask(FightCallback callback) {
		super();
		this.callback = callback;
	}
}
