/*
 * Click handler for the invite reward dialog built by InviteRewardRunnable; a click only dismisses
 * that dialog and calls no further callback.
 */
package garteto.battle;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {
    final InviteRewardRunnable parent;
    private final ConfirmDialog dialog;

    DismissClickListener(InviteRewardRunnable parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
