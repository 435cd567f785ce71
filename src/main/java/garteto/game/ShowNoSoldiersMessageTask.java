/*
 * Shows the no-soldiers string resource as a toast on the game activity; as a Runnable, it can be
 * queued onto the UI thread.
 */
package garteto.game;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.AppUtils;

class ShowNoSoldiersMessageTask implements Runnable {
   final GameStage screen;

   ShowNoSoldiersMessageTask(GameStage screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.no_soldiers, 0);
   }
}
