/*
 * Leaves the home screen when its button fires a change event: it cancels any queued battle
 * request, ends the battle and hands input back to the game stage.
 */
package garteto.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.BattleController;
import garteto.battle.BattleQueue;

class HomeButtonListener implements EventListener {
   final HomeScreen screen;

   HomeButtonListener(HomeScreen screen) {
      this.screen = screen;
   }

   @Override
   public boolean handle(Event event) {
      // Only change events act. Returning false in both cases leaves the event unmarked as
      // handled.
      if (!(event instanceof ChangeListener.ChangeEvent)) {
         return false;
      }
      HomeScreen.homeVisible = false;
      if (BattleQueue.pendingRequest != null) {
         BattleQueue.pendingRequest.cancel(null);
         BattleQueue.pendingRequest = null;
      }

      // Touch is disabled first so further touches cannot fire this teardown again.
      this.screen.homeButton.setTouchable(Touchable.disabled);
      GameStage.instance.hud.setVisible(false);
      BattleController.instance.endBattle();
      VikingGame.getInstance().activity.restoreInput();
      // Replaces HomeScreen, which setup made the input processor.
      Gdx.input.setInputProcessor(GameStage.instance.inputMultiplexer);
      this.screen.enableInput();
      return false;
   }
}
