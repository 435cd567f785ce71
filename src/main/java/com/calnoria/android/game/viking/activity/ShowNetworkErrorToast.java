package com.calnoria.android.game.viking.activity;

import garteto.util.AppUtils;

/**
 * Error dialog for a failed item-resource request, skipped while the activity is finishing.
 */
class ShowNetworkErrorToast implements Runnable
{
    final ItemDownloadCallback parent;
    
    ShowNetworkErrorToast(final ItemDownloadCallback parent) {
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
