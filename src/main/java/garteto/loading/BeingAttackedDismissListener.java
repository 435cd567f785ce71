/*
 * Finishes the game activity whenever the being-attacked dialog is dismissed, so closing it by any
 * means leaves the game.
 */
package garteto.loading;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

class BeingAttackedDismissListener implements DialogInterface.OnDismissListener {
   final BeingAttackedDialogTask owner;

   BeingAttackedDismissListener(BeingAttackedDialogTask task) {
      this.owner = task;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      VikingGame.getInstance().activityContext.finish();
   }
}
