/*
 * Shows the name dialog and creates it only when none is cached.
 */
package garteto.game;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.ChangeNameDialog;

class ShowConfirmDialogTask implements Runnable {
   final GameStage screen;
   ChangeNameDialog dialog;

   ShowConfirmDialogTask(GameStage screen) {
      this.screen = screen;
      this.dialog = null;
   }

   @Override
   public void run() {
      if (this.dialog == null) {
         this.dialog = new ChangeNameDialog(VikingGame.getInstance().activity, R.style.Confirm_Dialog);
      }

      // ConfirmDialogResultListener nulls dialog after a rename, so the next run builds a new one;
      // otherwise the same dialog is reused with a new listener.
      this.dialog.setListener(new ConfirmDialogResultListener(this));
      this.dialog.show();
   }
}
