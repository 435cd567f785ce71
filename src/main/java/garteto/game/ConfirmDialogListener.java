/*
 * Handles the name dialog that ConfirmOrShowDialogTask opens when the player has no name yet,
 * recording the new name when a rename succeeds.
 */
package garteto.game;

import garteto.battle.GamePreferences;
import garteto.battle.GoalManager;
import garteto.campaign.ChangeNameDialog;

class ConfirmDialogListener implements ChangeNameDialog.NameChangeListener {
   final ConfirmOrShowDialogTask owner;

   ConfirmDialogListener(ConfirmOrShowDialogTask owner) {
      this.owner = owner;
   }

   /**
    * An error leaves the dialog and its listener in place.
    */
   @Override
   public void onError(String message) {
   }

   @Override
   public void onRenamed(String name) {
      GoalManager.getInstance().postSimpleEvent(13);
      GamePreferences.getInstance().setHasName(true);
      // Detaching the listener and dropping the cached dialog makes the next tap build a fresh
      // one. The friends dialog is not opened here, so the player must tap again.
      this.owner.owner.confirmDialog.setListener(null);
      this.owner.owner.confirmDialog = null;
   }
}
