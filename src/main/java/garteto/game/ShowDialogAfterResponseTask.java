/*
 * Finishes the friends flow after the server reply, whether the call succeeded or failed.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

class ShowDialogAfterResponseTask implements Runnable {
   final ServerResponseCallback owner;

   ShowDialogAfterResponseTask(ServerResponseCallback owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      VikingGame.getInstance().hideLoadingDialog();
      // Four owner hops lead to DeferredActionTapListener's cached FriendsDialog, which is filled
      // before it is shown.
      this.owner.owner.owner.owner.dialog.populateViews();
      this.owner.owner.owner.owner.dialog.show();
   }
}
