/*
 * Parses a server fight log into FightReport objects, appends the attack and defence entries to
 * the user's logs, and then opens the fight log dialog on the UI thread. Both logs go through the
 * same steps: each entry gets its lost soldiers as ItemCost objects in rounds and its used spells
 * as SpellCost objects in events. A failed call hides the loading dialog instead and shows an
 * error.
 */
package garteto.game;

import java.util.ArrayList;

import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;
import garteto.model.FightReport;
import garteto.model.ItemCost;
import garteto.model.SpellCost;

import com.calnoria.android.game.viking.VikingGame;

import org.json.JSONException;
import org.json.JSONObject;

class FightLogCallback implements ServerApi.ApiCallback {
   final CageLoadListener owner;

   FightLogCallback(CageLoadListener owner) {
      this.owner = owner;
   }

   @Override
   public void onError(String message, Exception error) {
      // The loading dialog that CageLoadListener showed goes, and the error dialog tells it.
      VikingGame.getInstance().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            VikingGame.getInstance().hideLoadingDialog();
         }
      });
      VikingGame.getInstance().showErrorDialogAsync(3, message, true);
   }

   @Override
   public void onSuccess(JSONObject response) throws JSONException {
      // A missing fight_log key throws JSONException, which leaves onSuccess before anything is
      // appended or any dialog is posted.
      JSONObject fightLog = response.getJSONObject("fight_log");
      // Either log may be absent; nothing is added for a missing one.
      if (fightLog.has("attack_log")) {
         for(int i = 0; i < fightLog.getJSONArray("attack_log").length(); ++i) {
            JSONObject entry = (JSONObject)fightLog.getJSONArray("attack_log").get(i);
            FightReport report = new FightReport(entry);
            report.rounds = new ArrayList();
            JSONObject fightData = entry.getJSONObject("fight_data");

            // lost_soldier_data is required in each entry, and getJSONArray throws if it is
            // missing; used_spell_data below is optional.
            for(int j = 0; j < entry.getJSONObject("fight_data").getJSONArray("lost_soldier_data").length(); ++j) {
               JSONObject soldierData = (JSONObject)entry.getJSONObject("fight_data").getJSONArray("lost_soldier_data").get(j);
               ItemCost soldier = new ItemCost();
               // The JSON fields map as type_id to amount, count to minValue and level to
               // maxValue; the spell loop uses the same mapping.
               soldier.amount = soldierData.getInt("type_id");
               soldier.minValue = soldierData.getInt("count");
               soldier.maxValue = soldierData.getInt("level");
               report.rounds.add(soldier);
               // Assigned inside the soldier loop, so it gets the same value on each pass and is
               // not set here when the entry lists no lost soldiers.
               report.attackerRatingChange = fightData.getInt("attacker_rating_change");
            }

            report.events = new ArrayList();
            if (fightData.has("used_spell_data")) {
               for(int j = 0; j < entry.getJSONObject("fight_data").getJSONArray("used_spell_data").length(); ++j) {
                  JSONObject spellData = (JSONObject)entry.getJSONObject("fight_data").getJSONArray("used_spell_data").get(j);
                  SpellCost spell = new SpellCost();
                  spell.amount = spellData.getInt("type_id");
                  spell.minValue = spellData.getInt("count");
                  spell.maxValue = spellData.getInt("level");
                  report.events.add(spell);
               }
            }

            // Reports are appended, so entries already in the list stay.
            UserDataManager.getInstance().userData.attackLogs.add(report);
         }
      }

      if (fightLog.has("defend_log")) {
         for(int i = 0; i < fightLog.getJSONArray("defend_log").length(); ++i) {
            JSONObject entry = (JSONObject)fightLog.getJSONArray("defend_log").get(i);
            FightReport report = new FightReport(entry);
            report.rounds = new ArrayList();
            JSONObject fightData = entry.getJSONObject("fight_data");

            for(int j = 0; j < entry.getJSONObject("fight_data").getJSONArray("lost_soldier_data").length(); ++j) {
               JSONObject soldierData = (JSONObject)entry.getJSONObject("fight_data").getJSONArray("lost_soldier_data").get(j);
               ItemCost soldier = new ItemCost();
               soldier.amount = soldierData.getInt("type_id");
               soldier.minValue = soldierData.getInt("count");
               soldier.maxValue = soldierData.getInt("level");
               report.rounds.add(soldier);
               report.attackerRatingChange = fightData.getInt("attacker_rating_change");
            }

            report.events = new ArrayList();
            if (fightData.has("used_spell_data")) {
               for(int j = 0; j < entry.getJSONObject("fight_data").getJSONArray("used_spell_data").length(); ++j) {
                  JSONObject spellData = (JSONObject)entry.getJSONObject("fight_data").getJSONArray("used_spell_data").get(j);
                  SpellCost spell = new SpellCost();
                  spell.amount = spellData.getInt("type_id");
                  spell.minValue = spellData.getInt("count");
                  spell.maxValue = spellData.getInt("level");
                  report.events.add(spell);
               }
            }

            // Defence reports go to a separate list with the same shape.
            UserDataManager.getInstance().userData.defenceLogs.add(report);
         }
      }

      // Posted only after both logs are parsed. If a later entry throws, the reports appended
      // before it stay and no dialog opens.
      VikingGame.getInstance().runOnUiThread(new ShowDialogTask(this));
   }
}
