/*
 * Builds a confirm dialog with an Ok button and the being-attacked text, stores it in the loading
 * screen's secondaryDialog and shows it. Pressing Ok or dismissing the dialog in any way finishes
 * the activity, through the two listeners it attaches.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

class BeingAttackedDialogTask implements Runnable {
   final LoadingScreen2 owner;

   BeingAttackedDialogTask(LoadingScreen2 screen) {
      this.owner = screen;
   }

   @Override
   public void run() {
      this.owner.secondaryDialog = new ConfirmDialog(VikingGame.getInstance().activity);
      this.owner.secondaryDialog.setSkipButton("Ok", new BeingAttackedOkListener(this)).setExplainText(VikingGame.getInstance().activity.getResources().getString(R.string.being_attacked)).show();
      this.owner.secondaryDialog.setOnDismissListener(new BeingAttackedDismissListener(this));
   }
}
