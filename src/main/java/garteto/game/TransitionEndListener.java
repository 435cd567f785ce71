/*
 * Runs when the click timer finishes: loads the current user's cage with no opponent, then
 * unregisters the timer.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.UserDataManager;
import garteto.loading.GameScreen;
import garteto.model.Opponent;
import garteto.util.ActionTimer;

class TransitionEndListener implements ActionTimer.FinishListener {
   final TransitionClickListener parent;

   TransitionEndListener(TransitionClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onFinished(ActionTimer timer) {
      GameScreen.instance.loadCage((Opponent)null, UserDataManager.getInstance().getStats().userId);
      // Reads currentTimer at finish time, not the timer passed in, so it removes the latest timer
      // stored by TransitionClickListener.
      VikingGame.getInstance().removeUpdateable(this.parent.screen.currentTimer);
   }
}
