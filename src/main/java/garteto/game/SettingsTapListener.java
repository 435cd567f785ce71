/*
 * Tap handler that queues an OpenSettingsTask on the UI thread. A new task is made for each tap,
 * so each tap opens its own settings dialog.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;

class SettingsTapListener implements ClickableActor.TapListener {
   final GameStage owner;

   SettingsTapListener(GameStage owner) {
      this.owner = owner;
   }

   @Override
   public void onTap(ClickableActor actor) {
      VikingGame.getInstance().runOnUiThread(new OpenSettingsTask(this));
   }
}
