package com.calnoria.android.game.viking.activity;

import garteto.util.AppUtils;

/**
 * Error toast for a failed download, shown only while the activity is alive.
 */
class ShowDownloadErrorToast implements Runnable
{
    final ItemDownloadCallback parent;
    
    ShowDownloadErrorToast(final ItemDownloadCallback parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (!this.parent.parent.dialog.isActivityFinishing()) {
            AppUtils.scheduleAlarm(this.parent.parent.dialog.getActivity(), 0).show();
        }
    }
}
