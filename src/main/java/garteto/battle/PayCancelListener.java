/*
 * Cancel handler for the pay dialog: dismisses the dialog and then calls onCancel, so the callback
 * must not be null here, unlike in checkResource, which skips a null callback.
 */
package garteto.battle;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class PayCancelListener implements View.OnClickListener {
    final PayDialogRunnable parent;
    private final ResourceHelper.ResultCallback callback;
    private final ConfirmDialog dialog;

    PayCancelListener(PayDialogRunnable parent, ConfirmDialog dialog, ResourceHelper.ResultCallback callback) {
        this.parent = parent;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.callback.onCancel();
    }
}
