/*
 * Shows activity dialog 11 from the UI thread. It also sets the preference flag that applyCageData
 * checks before queueing this task.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.GamePreferences;

class ConnectionDialogTask implements Runnable {
   final GameScreen owner;

   ConnectionDialogTask(GameScreen screen) {
      this.owner = screen;
   }

   @Override
   public void run() {
      VikingGame.getInstance().activity.showDialog(11);
      GamePreferences.getInstance().setShowGooglePlusConnectDialog(true);
   }
}
