/*
 * Click handler for the coin dialog's in-app shopping button: when billing is ready it shows a
 * loading dialog, then the shop offers.
 */
package garteto.campaign;

import android.content.DialogInterface;
import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.billing.BillingManager;
import garteto.battle.ShopManager;

class BillingClickListener implements View.OnClickListener {
  final CoinsDialog dialog;

  BillingClickListener (CoinsDialog coinsDialog) {
    this.dialog = coinsDialog;
  }

  @Override
  public void onClick(View view) {
    if (BillingManager.getInstance().isReady()) {
      VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
      ShopManager.getInstance().showOffers();
    }
    else {
      // Otherwise BillingRunnable is posted to the UI thread instead.
      VikingGame.getInstance().runOnUiThread(new BillingRunnable(this));
    }
  }
}
