/*
 * Builds and shows a new settings dialog on the shared GameStage. SettingsTapListener queues this
 * task on the UI thread, so each tap opens a fresh dialog.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.SettingsDialog;

class OpenSettingsTask implements Runnable {
   final SettingsTapListener owner;

   OpenSettingsTask(SettingsTapListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      (new SettingsDialog("Settings", VikingGame.getInstance().skin, GameStage.instance)).show();
   }
}
