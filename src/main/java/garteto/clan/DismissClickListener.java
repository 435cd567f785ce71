/*
 * Closes the join confirmation dialog without calling ClanManager; it is the cancel counterpart to
 * ConfirmActionListener.
 */
package garteto.clan;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {

    final JoinConfirmRunnable parent;

    private final ConfirmDialog dialog;

    DismissClickListener(JoinConfirmRunnable jcr, final ConfirmDialog dialog) {
        this.parent = jcr;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
