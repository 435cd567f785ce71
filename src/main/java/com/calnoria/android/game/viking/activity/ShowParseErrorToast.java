package com.calnoria.android.game.viking.activity;

import garteto.util.AppUtils;

/**
 * Error dialog for an unparseable server response, skipped while the activity is finishing.
 */
class ShowParseErrorToast implements Runnable
{
    final ItemDownloadCallback parent;
    
    ShowParseErrorToast(final ItemDownloadCallback parent) {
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
