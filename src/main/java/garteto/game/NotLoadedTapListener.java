/*
 * On tap, stops map scrolling at once and queues the reused NotLoadedMessageTask on the UI thread.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;

class NotLoadedTapListener implements ClickableActor.TapListener {
   final GameStage screen;
   Runnable notLoadedTask;

   NotLoadedTapListener(GameStage screen) {
      this.screen = screen;
      this.notLoadedTask = new NotLoadedMessageTask(this);
   }

   @Override
   public void onTap(ClickableActor actor) {
      // Scrolling is turned off here and is not turned back on in this class or its task.
      GameStage.instance.mapActor.setScrollEnabled(false);
      VikingGame.getInstance().runOnUiThread(this.notLoadedTask);
   }
}
