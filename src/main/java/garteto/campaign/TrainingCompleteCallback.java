/*
 * Result callback for the dialog behind TrainingSpeedupListener: on enough it calls the model's
 * cashOutAll, refreshes the timer and diamond label, raises game event 36 and resets the dialog;
 * cancel does nothing.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.util.AppUtils;

class TrainingCompleteCallback implements ResourceHelper.ResultCallback {
	final TrainingSpeedupListener owner;

	TrainingCompleteCallback(TrainingSpeedupListener speedupListener) {
		this.owner = speedupListener;
	}

	@Override
	public void onEnough() {
		owner.owner.model.cashOutAll();
		owner.owner.updateTimerState();
		owner.owner.stage.notifyGameEvent(36,
				null, null);
		GameStage.instance.getDiamondLabel().setText(
				AppUtils.formatNumber(UserDataManager.getInstance().userData.feathers));

		owner.owner.reset();
	}

	@Override
	public void onNotEnough() {
		// Posted with runOnUiThread because the Android dialog must be created on the UI thread.
		VikingGame.getInstance().runOnUiThread(new ShowDialogTask2(this));

	}

	@Override
	public void onCancel() {

	}
}
