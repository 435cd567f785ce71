package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.battle.GoalManager;
import garteto.battle.UserDataManager;
import garteto.util.AppUtils;

/**
* The runnable showing the GoalManager dialog, or a not-loaded toast when it is not active.
* 
*/
class ShopCheckRunnable implements Runnable {
	final ActorShopCheckListener parent;

	ShopCheckRunnable(ActorShopCheckListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		
		// While GoalManager is inactive, only a toast is shown.
		if (!GoalManager.getInstance().active) {
			AppUtils.showToastResource(VikingGame.getInstance().activity,
					R.string.not_loaded_yet, 0);
		} else {
			// The event is posted before the dialog is shown, so the dialog can reflect the
			// current progress.
			GoalManager.getInstance().postEvent(26, 0,
					UserDataManager.getInstance().getStats().campCapacity());
			GoalManager.getInstance().showDialog();
		}
	}
}
