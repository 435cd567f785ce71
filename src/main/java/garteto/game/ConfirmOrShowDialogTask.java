/*
 * Runs on the UI thread after a DeferredActionTapListener tap and opens the friends dialog, or the
 * name dialog if the player has no name yet. Both dialogs are cached on the listener and reused
 * across taps. When friends must still be loaded, the loading dialog stays up until
 * ServerTokenCallback's chain shows the friends dialog.
 */
package garteto.game;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.FacebookManager;
import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.campaign.ChangeNameDialog;
import garteto.campaign.FriendsDialog;

class ConfirmOrShowDialogTask implements Runnable {
   final DeferredActionTapListener owner;

   ConfirmOrShowDialogTask(DeferredActionTapListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (GamePreferences.getInstance().hasName()) {
         // Every path below that ends in showing the friends dialog hides this loading dialog
         // again.
         VikingGame.getInstance().runOnUiThread(new ClearShowListenerTask(this));
         if (this.owner.dialog == null) {
            this.owner.dialog = new FriendsDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent);
         }

         // Friends are fetched only while the session flag is false; that flag is set once a fetch
         // ends with an empty result or an ok response, so later taps skip the fetch.
         if (UserDataManager.getInstance().userData.hasFbId() && !FacebookManager.getInstance().sessionOpen) {
            FacebookManager.getInstance().setRequestMode(2);
            FacebookManager.getInstance().setCallback2(new ServerTokenCallback(this));
            FacebookManager.getInstance().loadFriends();
         } else {
            VikingGame.getInstance().hideLoadingDialog();
            this.owner.dialog.populateViews();
            this.owner.dialog.show();
         }
      } else {
         // A name must be chosen first
         if (this.owner.confirmDialog == null) {
            this.owner.confirmDialog = new ChangeNameDialog(VikingGame.getInstance().activity, R.style.Confirm_Dialog);
         }

         this.owner.confirmDialog.setListener(new ConfirmDialogListener(this));
         this.owner.confirmDialog.show();
      }

      // Cleared on every path, including the one still waiting for friends, so a new tap is
      // accepted before that load returns.
      this.owner.pending = false;
   }
}
