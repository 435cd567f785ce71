/*
 * Handles a fight-log response by turning each defend log entry into a FightReport. Lost soldiers
 * become ItemCost rounds and used spells become SpellCost events. Every report dated after the
 * player timestamp adds one to the screen's score before the count is shown again. Errors are
 * ignored.
 */
package garteto.game;

import java.util.ArrayList;

import com.taldetor.android.Logger;
import garteto.model.FightReport;
import garteto.model.ItemCost;
import garteto.model.SpellCost;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fight log callback that counts defend logs newer than the given timestamp and updates the counter on UI.
 * 
 */
class FightLogCallback2 implements ServerApi.ApiCallback {
	final GameStage screen;

	private final long playerTimestamp;

	FightLogCallback2(GameStage screen, long playerTimestamp) {
		this.screen = screen;
		this.playerTimestamp = playerTimestamp;
	}

	@Override
	public void onError(String message, Exception error) {
	}

	@Override
	public void onSuccess(JSONObject fightLog) throws JSONException {
		// This throws JSONException when fight_log is absent. Without defend_log nothing is
		// counted and showMessageCount is not called.
		JSONObject fightLogJson = fightLog.getJSONObject("fight_log");
		ArrayList reports = new ArrayList<>();

		if (fightLogJson.has("defend_log")) {

			for (int i = 0; i < fightLogJson.getJSONArray("defend_log").length(); ++i) {
				JSONObject entry = (JSONObject) fightLogJson.getJSONArray(
						"defend_log").get(i);
				FightReport report = new FightReport(entry);
				report.rounds = new ArrayList<>();
				// fight_data is required in every entry, while used_spell_data is optional.
				JSONObject fightData = entry.getJSONObject("fight_data");

				for (int j = 0; j < entry
						.getJSONObject("fight_data")
						.getJSONArray("lost_soldier_data").length(); ++j) {
					JSONObject soldier = (JSONObject) entry
							.getJSONObject("fight_data")
							.getJSONArray("lost_soldier_data").get(j);
					ItemCost itemCost = new ItemCost();
					// type_id, count and level go into amount, minValue and maxValue respectively.
					itemCost.amount = soldier.getInt("type_id");
					itemCost.minValue = soldier.getInt("count");
					itemCost.maxValue = soldier.getInt("level");
					report.rounds.add(itemCost);
					// This is set inside the soldier loop, so it keeps the constructor's value
					// when lost_soldier_data is empty.
					report.attackerRatingChange = fightData
							.getInt("attacker_rating_change");
				}

				report.events = new ArrayList<>();
				if (fightData.has("used_spell_data")) {
					for (int j = 0; j < entry
							.getJSONObject("fight_data")
							.getJSONArray("used_spell_data").length(); ++j) {
						JSONObject spell = (JSONObject) entry
								.getJSONObject("fight_data")
								.getJSONArray("used_spell_data").get(j);
						SpellCost spellCost = new SpellCost();
						spellCost.amount = spell.getInt("type_id");
						spellCost.minValue = spell.getInt("count");
						spellCost.maxValue = spell.getInt("level");
						report.events.add(spellCost);
					}
				}

				reports.add(report);
			}

			if (reports != null) {
				for (int i = 0; i < reports.size(); ++i) {

					Logger.log("setLogCount", "fightDate="
							+ (((FightReport) reports.get(i)).fightDate));

					// Only strictly newer dates count. With timestamp 1000 and dates 900, 1000 and
					// 1500, only 1500 adds one.
					if (this.playerTimestamp < Long.valueOf(((FightReport) reports
							.get(i)).fightDate)) {
						Logger.log(
								"setLogCount",
								"isGreather and id id "
										+ (((FightReport) reports.get(i)).id));
						// score is added to and not reset here, so the screen's earlier count
						// carries over.
						this.screen.score++;
					}
				}

				this.screen.showMessageCount();
			}
		}
	}
}
