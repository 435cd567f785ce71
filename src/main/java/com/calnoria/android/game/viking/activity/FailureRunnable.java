/*
 * Shows the failure string as a toast on MainActivity, reached through RestoreStatusRunnable and
 * its RestoreStatusCallback. It is posted for any restore status other than replace, add and done.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;
import garteto.util.AppUtils;

class FailureRunnable implements Runnable {
    final RestoreStatusRunnable outer;

    FailureRunnable(RestoreStatusRunnable restoreStatusRunnable) {
        outer = restoreStatusRunnable;
    }

    @Override
    public void run() {
        AppUtils.showToast(outer.outer.activity, outer.outer.activity.getString(R.string.failure), 0);
    }
}
