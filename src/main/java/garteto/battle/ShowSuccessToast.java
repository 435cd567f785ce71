/*
 * Runnable that shows the success string as a toast on the game activity, passing 0 as the
 * duration to AppUtils.showToast.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class ShowSuccessToast implements Runnable {
   final FacebookManager manager;

   ShowSuccessToast(FacebookManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      AppUtils.showToast(VikingGame.getInstance().activity, VikingGame.getInstance().activity.getString(R.string.success), 0);
   }
}
