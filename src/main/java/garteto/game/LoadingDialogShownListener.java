/*
 * Second step of the chain that ShowLoadingTask starts: once the loading dialog is visible, it
 * opens a fight log dialog, and SecondLoadingShownListener hides the loading dialog when that one
 * appears.
 */
package garteto.game;

import android.content.DialogInterface;

import com.calnoria.viking.R;

import com.taldetor.android.Logger;

import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.FightLogDialog;

class LoadingDialogShownListener implements DialogInterface.OnShowListener {
   final ShowLoadingTask owner;

   LoadingDialogShownListener(ShowLoadingTask owner) {
      this.owner = owner;
   }

   @Override
   public void onShow(DialogInterface dialogInterface) {
      Logger.debug("asata", new Object[]{"showloading onshow"});
      FightLogDialog dialog = new FightLogDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent);
      dialog.setOnShowListener(new SecondLoadingShownListener(this));
      dialog.show();
      // Logs are refreshed after show, while the loading dialog is still up.
      dialog.refreshLogs(false, false);
   }
}
