/*
 * On click, closes open windows and starts an ActionTimer whose end listener loads the player's
 * own cage.
 */
package garteto.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.ActionTimer;

class TransitionClickListener extends ClickListener {
   final GameStage screen;

   TransitionClickListener(GameStage screen) {
      this.screen = screen;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      VikingGame.getInstance().activity.closeOpenWindows();
      // A second click before the first timer ends replaces currentTimer, and
      // TransitionEndListener removes whichever timer the field holds when it fires.
      this.screen.currentTimer = new ActionTimer(1.0F, false, true, new TransitionEndListener(this));
      VikingGame.getInstance().addUpdateable(this.screen.currentTimer);
      super.clicked(event, x, y);
   }
}
