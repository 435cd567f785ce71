package com.calnoria.android.game.viking.activity;

import garteto.util.AppUtils;

/**
 * Error dialog for a failed download, shown only while the activity is alive.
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
            AppUtils.buildErrorDialog(this.parent.parent.dialog.getActivity(), 0).show();
        }
    }
}
