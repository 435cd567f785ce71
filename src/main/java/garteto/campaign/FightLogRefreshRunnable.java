/*
 * Hides the game's loading dialog when run; showDefenceLogs posts it to the UI thread after
 * rebuilding the list with isRevenging set.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;

class FightLogRefreshRunnable implements Runnable {
    final FightLogDialog dialog;
    FightLogRefreshRunnable(FightLogDialog fightLogDialog) {
        this.dialog = fightLogDialog;
    }
    public void run() {
        VikingGame.getInstance().hideLoadingDialog();
    }
}
