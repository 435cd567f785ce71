package garteto.game;

import garteto.util.ActionTimer;
import garteto.battle.UserDataManager;

/**
* Timer callback that updates the screen warning and decrements the user data counter.
* 
*/
class CountDecrementCallback implements ActionTimer.FinishListener {
	final GameStage screen;

	CountDecrementCallback(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onFinished(ActionTimer actionTimer) {
		// The warning is refreshed before the counter is decremented, so it sees the count from
		// before this decrement.
		screen.updateWarning();
		// Decrements with no lower bound; extra timer finishes can drive the count below zero.
		UserDataManager.getInstance().userData.shieldActiveTime--;
	}
}
