/*
 * Receives the outcome of the speed-up check started by TrainingClickListener and reaches the
 * dialog through that listener's panel.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;

class TrainingResultHandler implements ResourceHelper.ResultCallback {
    final TrainingClickListener clickListener;

    TrainingResultHandler(final TrainingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onEnough() {
        // With enough, the queued training is batch-completed, the dialog refreshes, an event is
        // posted and the shown feathers total is reloaded.
        this.clickListener.panel.trainQueue.batchTrain();
        this.clickListener.panel.updateState();
        this.clickListener.panel.screenManager.postGameEvent(36, null, null);
        GameStage.instance.getDiamondLabel().setText(AppUtils.formatNumber(UserDataManager.getInstance().userData.feathers));
    }

    @Override
    public void onNotEnough() {
        // The dialog is shown via runOnUiThread because it is an Android dialog, not a scene
        // actor.
        VikingGame.getInstance().runOnUiThread(new ShowThemedDialogTask(this));
    }

    /**
     * Cancelling leaves the queue and dialog unchanged.
     */
    @Override
    public void onCancel() {
    }
}
