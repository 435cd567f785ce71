/*
 * Hides the loading dialog only once the fight log dialog from ShowDialogTask is showing, so the
 * loading dialog stays up until the new one appears.
 */
package garteto.game;

import android.content.DialogInterface;

import com.taldetor.android.Logger;

import com.calnoria.android.game.viking.VikingGame;

class DialogShownListener implements DialogInterface.OnShowListener {
   final ShowDialogTask owner;

   DialogShownListener(ShowDialogTask owner) {
      this.owner = owner;
   }

   @Override
   public void onShow(DialogInterface dialog) {
      Logger.debug("asata", new Object[]{1});
      VikingGame.getInstance().hideLoadingDialog();
   }
}
