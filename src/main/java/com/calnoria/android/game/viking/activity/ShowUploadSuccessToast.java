/*
 * Runnable that shows the upload-success string as a toast, taking both the context and the text
 * from the stored MainActivity.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;

import garteto.util.AppUtils;

class ShowUploadSuccessToast implements Runnable
{
    final MainActivity activity;
    
    ShowUploadSuccessToast(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AppUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.successfully_uploaded), 0);
    }
}
