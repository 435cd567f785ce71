/*
 * Earn-feathers button handler attached by CoinsDialog, holding a reference to that dialog.
 */
package garteto.campaign;

import android.view.View;

class EarnFeathersListener implements View.OnClickListener {
  final CoinsDialog dialog;

  EarnFeathersListener(CoinsDialog coinsDialog) {
    this.dialog = coinsDialog;
  }

  @Override
  public void onClick(View view) {
  }
}
