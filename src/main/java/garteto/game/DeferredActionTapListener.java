/*
 * Tap handler that queues ConfirmOrShowDialogTask on the UI thread and holds the dialogs and flag
 * that the task and its callbacks share.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;

import garteto.campaign.ChangeNameDialog;
import garteto.campaign.FriendsDialog;

class DeferredActionTapListener implements ClickableActor.TapListener {
   final GameStage screen;
   /**
    * Set on tap and cleared at the end of the task, so taps made while the task is queued are
    * dropped.
    */
   boolean pending;
   FriendsDialog dialog;
   ChangeNameDialog confirmDialog;
   /**
    * Built once and reused for every tap.
    */
   Runnable action;

   DeferredActionTapListener(GameStage screen) {
      this.screen = screen;
      this.pending = false;
      this.dialog = null;
      this.confirmDialog = null;
      this.action = new ConfirmOrShowDialogTask(this);
   }

   @Override
   public void onTap(ClickableActor actor) {
      if (!this.pending) {
         this.pending = true;
         VikingGame.getInstance().runOnUiThread(this.action);
      }

   }
}
