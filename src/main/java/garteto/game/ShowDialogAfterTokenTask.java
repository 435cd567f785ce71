/*
 * Runs when the friend fetch returned nothing to send: it hides the loading dialog, then fills and
 * shows the cached FriendsDialog reached through three owner hops.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

class ShowDialogAfterTokenTask implements Runnable {
   final ServerTokenCallback owner;

   ShowDialogAfterTokenTask(ServerTokenCallback owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      VikingGame.getInstance().hideLoadingDialog();
      this.owner.owner.owner.dialog.populateViews();
      this.owner.owner.owner.dialog.show();
   }
}
