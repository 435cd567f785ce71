/*
 * Callback that finishes the update-available activity whenever a result arrives, ignoring the
 * result data.
 */
package com.taldetor.android.activity;

import com.taldetor.android.ActivityCallback;

class UpdateAvailableCloseListener implements ActivityCallback {
    final UpdateAvailableActivity act;

    UpdateAvailableCloseListener(UpdateAvailableActivity act) {
        this.act = act;
    }

    @Override
    public void onResult(Object data) {
        act.finish();
    }
}
