package com.calnoria.android.game.viking.activity;

import garteto.util.AppUtils;

/**
 * Error dialog for a failed theme request. It is skipped if the activity is finishing, so no dialog
 * is shown on a dying window.
 */
class ShowRequestErrorToast implements Runnable
{
    final BackgroundItemCallback callback;
    
    ShowRequestErrorToast(final BackgroundItemCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public void run() {
        if (!this.callback.parent.dialog.isActivityFinishing()) {
            AppUtils.buildErrorDialog(this.callback.parent.dialog.getActivity(), 0).show();
        }
    }
}
