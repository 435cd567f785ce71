/*
 * Forwards a web dialog's completion, both its values bundle and any error, unchanged to
 * FacebookManager.onRequestComplete.
 */
package garteto.battle;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class LoginDialogListener implements WebDialog.OnCompleteListener {
   final FacebookManager manager;

   LoginDialogListener(FacebookManager manager) {
      this.manager = manager;
   }

   @Override
   public void onComplete(Bundle values, FacebookException error) {
      this.manager.onRequestComplete(values, error);
   }
}
