/*
 * After the server confirms a reset, snapshots the stage and wipes the locally kept analytics
 * counters and pending sync data.
 */
package garteto.game;

import org.json.JSONObject;

import garteto.battle.Analytics;
import garteto.battle.GamePreferences;
import garteto.api2.ServerApi;

class ResetGameStateCallback implements ServerApi.ApiCallback {
   final GameStage screen;

   ResetGameStateCallback(GameStage screen) {
      this.screen = screen;
   }

   /**
    * A failed call changes nothing, so local state stays as it was.
    */
   @Override
   public void onError(String message, Exception error) {
   }

   @Override
   public void onSuccess(JSONObject response) {
      // The snapshot is taken before any of the values below are reset.
      this.screen.snapshotState();
      Analytics.getInstance().elixirChange = 0;
      Analytics.getInstance().coinChange = 0;
      Analytics.getInstance().coinBudget = 0;
      Analytics.getInstance().elixirBudget = 0;
      // Each of the six stored sync values is overwritten with an empty string, and the
      // destroyed-buildings flag is cleared after them.
      GamePreferences.getInstance().setSyncCageData("");
      GamePreferences.getInstance().setSoldierUpgradeSynced("");
      GamePreferences.getInstance().setSyncSoldierTrainData("");
      GamePreferences.getInstance().setSyncSoldierData("");
      GamePreferences.getInstance().setSyncSpellData("");
      GamePreferences.getInstance().setSyncSpellUpgradeData("");
      GamePreferences.getInstance().setBuildingsDestroyed(false);
   }
}
