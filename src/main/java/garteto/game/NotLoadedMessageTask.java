/*
 * Runs on the UI thread for NotLoadedTapListener, choosing between a toast and clearing the
 * selection.
 */
package garteto.game;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.Building;
import garteto.util.AppUtils;

class NotLoadedMessageTask implements Runnable {
   final NotLoadedTapListener owner;

   NotLoadedMessageTask(NotLoadedTapListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // While GameStage's buttons are disabled, the tap only shows a toast; otherwise it clears
      // the selected building by passing null.
      if (this.owner.screen.areButtonsDisabled()) {
         AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.not_loaded_yet, 0);
      } else {
         VikingGame.getInstance().activity.selectBuilding((Building)null);
      }

   }
}
