/*
 * Runnable that shows the failure string as a toast on the game activity, passing 0 as the
 * duration to AppUtils.showToast.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class ShowFailureToast implements Runnable {
   final FacebookManager manager;

   ShowFailureToast(FacebookManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      AppUtils.showToast(VikingGame.getInstance().activity, VikingGame.getInstance().activity.getString(R.string.failure), 0);
   }
}
