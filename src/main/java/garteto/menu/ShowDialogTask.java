/*
 * UI-thread task that opens FriendsDialog if the player has a name, and otherwise ChangeNameDialog
 * with a DialogCallback. Each dialog is created once and cached on the owning DialogTouchListener.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.GamePreferences;
import garteto.campaign.ChangeNameDialog;
import garteto.campaign.FriendsDialog;

class ShowDialogTask implements Runnable {
    final DialogTouchListener owner;
    
    ShowDialogTask(DialogTouchListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (GamePreferences.getInstance().hasName()) {
            if (this.owner.dialog == null) {
                this.owner.dialog = new FriendsDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent);
            }
            // populateViews runs on every show, so the cached dialog is filled again each time.
            this.owner.dialog.populateViews();
            this.owner.dialog.show();
        } else {
            if (this.owner.confirmDialog == null) {
                this.owner.confirmDialog = new ChangeNameDialog(VikingGame.getInstance().activity, R.style.Confirm_Dialog);
            }
            // A new DialogCallback is set on each show, replacing any earlier one.
            this.owner.confirmDialog.setListener(new DialogCallback(this));
            this.owner.confirmDialog.show();
        }
        // pending is cleared last, so DialogTouchListener accepts the next touch.
        this.owner.pending = false;
    }
}
