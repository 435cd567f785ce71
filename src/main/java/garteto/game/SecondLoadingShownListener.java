/*
 * Last step of the chain ShowLoadingTask starts: hides the loading dialog once the fight log
 * dialog from LoadingDialogShownListener is showing.
 */
package garteto.game;

import android.content.DialogInterface;

import com.taldetor.android.Logger;

import com.calnoria.android.game.viking.VikingGame;

class SecondLoadingShownListener implements DialogInterface.OnShowListener {
   final LoadingDialogShownListener owner;

   SecondLoadingShownListener(LoadingDialogShownListener owner) {
      this.owner = owner;
   }

   @Override
   public void onShow(DialogInterface dialog) {
      Logger.debug("asata", new Object[]{2});
      VikingGame.getInstance().hideLoadingDialog();
   }
}
