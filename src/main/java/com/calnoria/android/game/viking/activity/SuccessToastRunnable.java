/*
 * Shows the success string as a toast on the activity, reached through the activity field of the
 * RestoreTask it holds.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;
import garteto.util.AppUtils;

class SuccessToastRunnable implements Runnable {
    final RestoreTask outer;

    SuccessToastRunnable(RestoreTask restoreTask) {
        outer = restoreTask;
    }

    @Override
    public void run() {
        AppUtils.showToast(outer.activity.activity, outer.activity.activity.getString(R.string.success), 0);
    }
}
