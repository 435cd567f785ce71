/*
 * Shows the failure string as a toast on the activity, reached through the activity field of the
 * RestoreTask it holds.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;
import garteto.util.AppUtils;

class FailureToastRunnable implements Runnable {
    final RestoreTask outer;

    FailureToastRunnable(RestoreTask restoreTask) {
        outer = restoreTask;
    }

    @Override
    public void run() {
        AppUtils.showToast(outer.activity.activity, outer.activity.activity.getString(R.string.failure), 0);
    }
}
