/*
 * Shows the shared loading dialog with no show listener; ConfirmOrShowDialogTask queues it on the
 * UI thread before it opens the friends dialog.
 */
package garteto.game;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

class ClearShowListenerTask implements Runnable {
   final ConfirmOrShowDialogTask owner;

   ClearShowListenerTask(ConfirmOrShowDialogTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener)null);
   }
}
