/*
 * Finish listener for the timer that BattleResultDialog.closeDialog starts. It unregisters and
 * clears the dialog's fadeTask, loads the cage for the current user's id, resets the resources
 * finished flag and sends game event 44.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.UserDataManager;
import garteto.loading.GameScreen;
import garteto.util.ActionTimer;

class ResultTaskCallback implements ActionTimer.FinishListener {
    final BattleResultDialog dialog;

    ResultTaskCallback(BattleResultDialog dialog) {
        this.dialog =dialog;
    }

    @Override
    public void onFinished(ActionTimer actionTimer) {
        VikingGame.getInstance().removeUpdateable(dialog.fadeTask);
        dialog.fadeTask = null;
        GameScreen.instance.loadCage(null, UserDataManager.getInstance().getStats().userId);
        dialog.scaleInfo.resources.setFinished(false);
        dialog.scaleInfo.notifyGameEvent(44, null, null);
    }
}
