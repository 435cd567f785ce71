/*
 * Handles a successful rename from the dialog ShowConfirmDialogTask opens: it records the name,
 * drops that dialog and then opens the campaign screen.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.GamePreferences;
import garteto.battle.GoalManager;
import garteto.campaign.ChangeNameDialog;

class ConfirmDialogResultListener implements ChangeNameDialog.NameChangeListener {
   final ShowConfirmDialogTask owner;

   ConfirmDialogResultListener(ShowConfirmDialogTask owner) {
      this.owner = owner;
   }

   @Override
   public void onError(String message) {
   }

   @Override
   public void onRenamed(String name) {
      GoalManager.getInstance().postSimpleEvent(13);
      GamePreferences.getInstance().setHasName(true);
      // Clearing ShowConfirmDialogTask.dialog makes its next run create a new dialog.
      this.owner.dialog.setListener(null);
      this.owner.dialog = null;
      // The screen change runs on the render thread through RefreshScreenTask, after the name flag
      // is already set.
      VikingGame.getInstance().postToRender(new RefreshScreenTask(this));
   }
}
