/*
 * Opens the fight log dialog on the UI thread once FightLogCallback has stored the parsed logs;
 * DialogShownListener hides the loading dialog when it appears.
 */
package garteto.game;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.FightLogDialog;

class ShowDialogTask implements Runnable {
   final FightLogCallback owner;

   ShowDialogTask(FightLogCallback owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      FightLogDialog dialog = new FightLogDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent);
      dialog.setOnShowListener(new DialogShownListener(this));
      dialog.show();
      // Logs are refreshed after show, with both flags false.
      dialog.refreshLogs(false, false);
   }
}
