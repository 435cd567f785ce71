/*
 * Turns cancellation of a dialog into a callback result: each cancel passes null to the Callback
 * given at construction.
 */
package garteto.resources;

import android.content.DialogInterface;

import com.taldetor.android.Callback;

class CancelListener implements DialogInterface.OnCancelListener {
	
    private final Callback callback;

    CancelListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onResult(null);
    }
}
