/*
 * Closes the leave confirmation dialog without contacting ClanManager, leaving clan membership
 * untouched.
 */
package garteto.clan;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class LeaveNoListener implements View.OnClickListener {

    final LeaveConfirmTask parent;

    private final ConfirmDialog dialog;

    LeaveNoListener(LeaveConfirmTask lct, final ConfirmDialog dialog) {
        this.parent = lct;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
