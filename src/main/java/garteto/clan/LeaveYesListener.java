/*
 * Confirms the leave dialog: hands the panel's clan to ClanManager, closes the dialog and clears
 * the clan chat exclamation marker.
 */
package garteto.clan;

import android.view.View;

import garteto.campaign.ConfirmDialog;
import garteto.chat.ClanChatPanel;
import garteto.battle.ClanManager;

class LeaveYesListener implements View.OnClickListener {

    final LeaveConfirmTask parent;

    private final ConfirmDialog dialog;

    LeaveYesListener(LeaveConfirmTask lct, final ConfirmDialog dialog) {
        this.parent = lct;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The clan is reached through the chain LeaveConfirmTask, then LeaveClickListener, then
        // ClanInfoPanel.
        ClanManager.getInstance().approveRequest(parent.listener.panel.clan);
        this.dialog.cancel();

        // ClanChatPanel.instance must be non-null here, or this line throws after the request has
        // already been sent.
        ClanChatPanel.instance.hideExclamation();
    }
}
