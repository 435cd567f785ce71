/*
 * Confirm handler for the pay dialog: plays a sound, dismisses the dialog, then hands the type and
 * amount to ResourceHelper.checkResource. That call only reports through onEnough or onNotEnough
 * whether enough is held; nothing is deducted here, and a null callback gets no answer.
 */
package garteto.battle;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class PayConfirmListener implements View.OnClickListener {
    final PayDialogRunnable parent;
    private final int amount;
    private final ResourceHelper.ResultCallback callback;
    private final ConfirmDialog dialog;
    private final int type;

    PayConfirmListener(PayDialogRunnable parent, ConfirmDialog dialog, int type, int amount, ResourceHelper.ResultCallback callback) {
        this.parent = parent;
        this.dialog = dialog;
        this.type = type;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance().playSoundVariant("clean", "", false);
        this.dialog.dismiss();
        ResourceHelper.checkResource(this.type, this.amount, this.callback);
    }
}
