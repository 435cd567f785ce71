/*
 * Runnable posted to the UI thread when the match cost cannot be paid; it shows the storage
 * warning for the current tier cost.
 */
package garteto.campaign;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;

class RetryMatchRunnable implements Runnable {
    final MatchStartCallback outer;

    RetryMatchRunnable(MatchStartCallback matchStartCallback) {
        this.outer = matchStartCallback;
    }

    @Override
    public void run() {
        ResourceHelper.showStorageWarning(UserDataManager.getInstance().getTierCost(), 2);
    }
}
