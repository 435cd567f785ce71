/*
 * Runs on the UI thread after an ad response fails to parse, and shows the error dialog that
 * AppUtils builds for code 1; no toast is involved.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.AppUtils;

class ToastRunnable implements Runnable {
    final AdManager manager;

    ToastRunnable(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppUtils.buildErrorDialog(VikingGame.getInstance().activityContext, 1).show();
    }
}
