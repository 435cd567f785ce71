/*
 * Callback that finishes the update-available activity whenever a result arrives, ignoring the
 * result data.
 */
package com.taldetor.android.activity;

import com.taldetor.android.ActivityCallback;

class UpdateAvailableExitListener implements ActivityCallback {
    final UpdateAvailableActivity act;

    UpdateAvailableExitListener(UpdateAvailableActivity act) {
        this.act = act;
    }

    @Override
    public void onResult(Object data) {
        act.finish();
    }
}
