/*
 * Handles a tap on a clickable actor by checking whether the player's attack and defence logs are
 * already in memory. If both exist, it only queues a ShowLoadingTask on the UI thread. Otherwise
 * it requests the fight log from the server, with FightLogCallback receiving the answer.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;

import java.util.ArrayList;

import garteto.api2.ServerApi;
import garteto.battle.UserDataManager;

class CageLoadListener implements ClickableActor.TapListener {
   final GameStage owner;

   CageLoadListener(GameStage stage) {
      this.owner = stage;
   }

   @Override
   public void onTap(ClickableActor actor) {
      if(UserDataManager.getInstance().userData.attackLogs != null && UserDataManager.getInstance().userData.defenceLogs != null) {
         VikingGame.getInstance().runOnUiThread(new ShowLoadingTask(this));
      } else {
         // Both lists are set before the request starts, so a second tap while it is pending takes
         // the first branch instead of fetching again.
         UserDataManager.getInstance().userData.attackLogs = new ArrayList();
         UserDataManager.getInstance().userData.defenceLogs = new ArrayList();
         VikingGame.getInstance().runOnUiThread(new DismissDialogTask(this));
         ServerApi.getFightLog(new FightLogCallback(this));
      }
   }
}
