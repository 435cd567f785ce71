/*
 * Finishes the game activity when Ok is clicked in the being-attacked dialog, the same outcome as
 * dismissing it.
 */
package garteto.loading;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

class BeingAttackedOkListener implements View.OnClickListener {
   final BeingAttackedDialogTask owner;

   BeingAttackedOkListener(BeingAttackedDialogTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(View view) {
      VikingGame.getInstance().activityContext.finish();
   }
}
