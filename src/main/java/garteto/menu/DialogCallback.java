/*
 * Rename callback attached by ShowDialogTask. When the rename succeeds, it posts goal event 13,
 * records that the player has a name, and drops the ChangeNameDialog, so the next touch opens
 * FriendsDialog.
 */
package garteto.menu;

import garteto.battle.GamePreferences;
import garteto.battle.GoalManager;
import garteto.campaign.ChangeNameDialog;

class DialogCallback implements ChangeNameDialog.NameChangeListener {
    final ShowDialogTask owner;
    
    DialogCallback(ShowDialogTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onError(String error) {
    }
    
    @Override
    public void onRenamed(String name) {
        GoalManager.getInstance().postSimpleEvent(13);
        GamePreferences.getInstance().setHasName(true);
        // The listener is cleared before the field is set to null, so the dropped dialog keeps no
        // reference to this callback.
        this.owner.owner.confirmDialog.setListener(null);
        this.owner.owner.confirmDialog = null;
    }
}
