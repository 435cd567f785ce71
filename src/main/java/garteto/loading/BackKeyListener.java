/*
 * Finishes the game activity when the back key reaches the dialog this listener is attached to;
 * any other key is reported as unhandled.
 */
package garteto.loading;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calnoria.android.game.viking.VikingGame;

class BackKeyListener implements DialogInterface.OnKeyListener {
   final WaitDialogShower owner;

   BackKeyListener(WaitDialogShower shower) {
      this.owner = shower;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled;
      // 4 is the back key
      if(keyCode == 4) {
         VikingGame.getInstance().activityContext.finish();
         // Returning true marks the key as consumed, so the dialog does not run its own back
         // handling as well.
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
