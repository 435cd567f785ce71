/*
 * Finishes the game activity when Ok is clicked in the another-device dialog, the same outcome as
 * dismissing it.
 */
package garteto.loading;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

class OtherDeviceOkListener implements View.OnClickListener {
   final OtherDeviceDialogTask owner;

   OtherDeviceOkListener(OtherDeviceDialogTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(View view) {
      VikingGame.getInstance().activityContext.finish();
   }
}
