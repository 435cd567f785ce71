/*
 * Runnable that opens a yes/no ConfirmDialog about leaving the clan. Yes is wired to the dialog's
 * skip-button slot and no to its buy-button slot.
 */
package garteto.clan;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

class LeaveConfirmTask implements Runnable {

    final LeaveClickListener listener;

    LeaveConfirmTask(LeaveClickListener lc) {
        this.listener = lc;
    }

    @Override
    public void run() {
        ConfirmDialog dialog = new ConfirmDialog(VikingGame.getInstance().activity);
        dialog.setItemNameResource(R.string.leave_clan);
        dialog.setExplainResource(R.string.leaveClanTitle);
        dialog.setSkipButtonResource(R.string.yes, new LeaveYesListener(this, dialog));
        dialog.setBuyButtonResource(R.string.no, new LeaveNoListener(this, dialog));
        dialog.show();
    }
}
