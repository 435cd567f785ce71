/*
 * Earn-feathers button handler attached by ElixirDialog, holding a reference to that dialog.
 */
package garteto.campaign;

import android.view.View;

class ElixirEarnFeathersListener implements View.OnClickListener {
  final ElixirDialog dialog;

  ElixirEarnFeathersListener(ElixirDialog coinsDialog) {
    this.dialog = coinsDialog;
  }

  @Override
  public void onClick(View view) {
  }
}
