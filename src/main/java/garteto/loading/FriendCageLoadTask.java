/*
 * Runs on the render thread after a cage's map items arrive and builds that cage on the screen. It
 * restarts the load timer, applies the cage, lets the setup handler finish the start-up and hides
 * the loading indicator. Any exception is printed and shown in an error dialog with the stack
 * trace. The dialog names the cage, or says it was null.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class FriendCageLoadTask implements Runnable {
   final FriendCageCallback owner;

   FriendCageLoadTask(FriendCageCallback callback) {
      this.owner = callback;
   }

   @Override
   public void run() {
      try {
         // startTime is reset here and turned into elapsed seconds by SetupHandler.onReady, so the
         // timing covers applying the cage and nothing before.
         this.owner.owner.getScreen().startTime = System.currentTimeMillis();
         this.owner.owner.getScreen().applyCageData(this.owner.owner.cage);
         if(this.owner.owner.getScreen().setupHandler != null) {
            this.owner.owner.getScreen().setupHandler.onReady();
         }

         VikingGame.getInstance().activity.hideLoading();
      } catch (Exception e) {
         e.printStackTrace();
         if(this.owner.owner.cage != null) {
            VikingGame.getInstance().showErrorDialogAsync(3, new StringBuilder(String.valueOf(AppUtils.stackTraceToString(e))).append(" \n ").append(String.format(VikingGame.getInstance().activity.getResources().getString(R.string.loading_friend_cage))).append(": ").append(this.owner.owner.cage.toString()).toString(), true);
         } else {
            VikingGame.getInstance().showErrorDialogAsync(3, new StringBuilder(String.valueOf(AppUtils.stackTraceToString(e))).append(" \n ").append(String.format(VikingGame.getInstance().activity.getResources().getString(R.string.cage_data_is_null))).toString(), true);
         }
      }

   }
}
