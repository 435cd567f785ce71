/*
 * Builds a confirm dialog with an Ok button and the text saying the game is open on another
 * device. It stores the dialog in the loading screen's tertiaryDialog and shows it. Pressing Ok or
 * dismissing the dialog in any way finishes the activity.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

class OtherDeviceDialogTask implements Runnable {
   final LoadingScreen2 owner;

   OtherDeviceDialogTask(LoadingScreen2 screen) {
      this.owner = screen;
   }

   @Override
   public void run() {
      this.owner.tertiaryDialog = new ConfirmDialog(VikingGame.getInstance().activity);
      this.owner.tertiaryDialog.setSkipButton("Ok", new OtherDeviceOkListener(this)).setExplainText(VikingGame.getInstance().activity.getResources().getString(R.string.game_open_on_another_device)).show();
      this.owner.tertiaryDialog.setOnDismissListener(new OtherDeviceDismissListener(this));
   }
}
