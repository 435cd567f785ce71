/*
 * Shows the success string as a toast on MainActivity, reached through RestoreStatusRunnable and
 * RestoreStatusCallback. It is posted for restore status "add" or "done".
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;
import garteto.util.AppUtils;

class SuccessRunnable implements Runnable {
    final RestoreStatusRunnable outer;

    SuccessRunnable(RestoreStatusRunnable restoreStatusRunnable) {
        outer = restoreStatusRunnable;
    }

    @Override
    public void run() {
        AppUtils.showToast(outer.outer.activity, outer.outer.activity.getString(R.string.success), 0);
    }
}
