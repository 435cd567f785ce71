/*
 * Shows the shared loading dialog with no show listener, so nothing runs when it appears.
 */
package garteto.game;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

class DismissDialogTask implements Runnable {
   final CageLoadListener owner;

   DismissDialogTask(CageLoadListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener)null);
   }
}
