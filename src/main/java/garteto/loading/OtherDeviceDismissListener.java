/*
 * Finishes the game activity whenever the another-device dialog is dismissed, so closing it by any
 * means leaves the game.
 */
package garteto.loading;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

class OtherDeviceDismissListener implements DialogInterface.OnDismissListener {
   final OtherDeviceDialogTask owner;

   OtherDeviceDismissListener(OtherDeviceDialogTask task) {
      this.owner = task;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      VikingGame.getInstance().activityContext.finish();
   }
}
