/*
 * Closes the dialog on a button click, then reports null to the stored Callback, dismissing before
 * the result is delivered.
 */
package garteto.resources;

import android.content.DialogInterface;

import com.taldetor.android.Callback;

class DismissListener implements DialogInterface.OnClickListener {
    private final Callback callback;
	
    DismissListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onResult(null);
	}
}
