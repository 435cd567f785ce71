/*
 * Runs the outcome of the next-button coin check: with enough coins it logs an analytics event and
 * starts the fight, otherwise it posts a storage warning to the UI thread; cancel does nothing.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.util.AnalyticsTracker;

class FightCallback implements ResourceHelper.ResultCallback {
	final NextButtonListener listener;

	@Override
	public void onEnough() {
		// The event dimension is the current epoch second minus the selected friend's profile
		// loadTime, cast to int.
		AnalyticsTracker.sendEventWithDimension("Fight", "fight_next_hit", "", 1L, (int) (System.currentTimeMillis() / 1000 - UserDataManager.getInstance().userData.selectedFriend.profile.loadTime));
		listener.panel.startFight();
	}

	@Override
	public void onNotEnough() {
		VikingGame.getInstance().runOnUiThread(new FightStartTask(this));
	}
	
	@Override
	public void onCancel() {
	}
	
	FightCallback(NextButtonListener next) {
		super();
		listener = next;
	}
}
