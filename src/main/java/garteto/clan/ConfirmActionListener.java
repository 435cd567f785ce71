package garteto.clan;

import android.view.View;

import garteto.campaign.ConfirmDialog;
import garteto.battle.ClanManager;

/**
 * Handles the confirm tap: sends the join request for the panel's clan, then closes the dialog.
 */
class ConfirmActionListener implements View.OnClickListener {

    final JoinConfirmRunnable parent;

    private final ConfirmDialog dialog;

    ConfirmActionListener(JoinConfirmRunnable jcr, final ConfirmDialog dialog) {
        this.parent = jcr;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Reaches the clan through the runnable's parent listener and the panel it belongs to.
        ClanManager.getInstance().requestJoin(parent.parent.parent.clan);
        this.dialog.cancel();
    }
}
