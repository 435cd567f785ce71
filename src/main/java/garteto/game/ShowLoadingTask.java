/*
 * Shows the loading dialog and hands its show event to LoadingDialogShownListener, which opens the
 * fight log dialog.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

class ShowLoadingTask implements Runnable {
   final CageLoadListener owner;

   ShowLoadingTask(CageLoadListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      VikingGame.getInstance().showLoadingDialog(new LoadingDialogShownListener(this));
   }
}
