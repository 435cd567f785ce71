/*
 * Shows the storage warning for resource 2 at the current tier cost. AttackActionListener posts
 * this to the UI thread when the check finds too little.
 */
package com.calnoria.android.game.viking.activity;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;

class AttackRetryRunnable implements Runnable {
    final AttackActionListener outer;

    AttackRetryRunnable(AttackActionListener attackActionListener) {
        outer = attackActionListener;
    }

    @Override
    public void run() {
        ResourceHelper.showStorageWarning(UserDataManager.getInstance().getTierCost(), 2);
    }
}
