/*
 * Posted on the UI thread when an elixir purchase lacks feathers; it opens a transparent-themed
 * FeathersDialog over the game activity.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

class ShowElixirDialogTask implements Runnable {
  final ElixirPurchaseCallback callback;

  ShowElixirDialogTask(ElixirPurchaseCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    new FeathersDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent).show();
  }
}
