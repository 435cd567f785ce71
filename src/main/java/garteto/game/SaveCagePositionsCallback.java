/*
 * Each time the timer finishes, this writes every building that has a position or a claim into
 * cage sync JSON. The JSON is stored in preferences only when one of them moved or changed its
 * collected amount since the last run. It does nothing without a player or while a campaign level
 * is started, and any exception is printed and swallowed.
 */
package garteto.game;

import garteto.battle.CampaignProgress;
import garteto.battle.GamePreferences;
import garteto.actor.Building;
import garteto.util.ActionTimer;
import garteto.util.GameState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* The callback used for storing cage item data for sync when positions or collected amounts changed.
* 
*/
class SaveCagePositionsCallback implements ActionTimer.FinishListener {
	final GameStage screen;

	SaveCagePositionsCallback(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void onFinished(ActionTimer actionTimer) {
		try {
			if (this.screen.player != null
					&& !CampaignProgress.getInstance().isLevelStarted()) {
				JSONArray items = new JSONArray();
				boolean changed = false;

				for (int i = 0; i < this.screen.buildings.size(); ++i) {
					Building building = (Building) this.screen.buildings.get(i);

					// Buildings with neither a position nor a claim are left out of the sync.
					if (building.data.hasPosition || building.data.hasClaim) {
						// The last fields hold the values from the previous check. Updating them
						// here means later runs see no change until the building changes again.
						if (building.data.gridX != building.data.lastPosX
								|| building.data.gridY != building.data.lastPosY
								|| building.data.collectedAmount != building.data.lastCollected) {
							building.data.lastPosX = building.data.gridX;
							building.data.lastPosY = building.data.gridY;
							building.data.lastCollected = building.data.collectedAmount;
							changed = true;
						}

						// Every qualifying building is written, changed or not, so the stored data
						// is a full snapshot.
						JSONObject item = new JSONObject();
						item.put("user_item_id", building.data.userItemId);
						item.put("user_cage_id", building.data.userCageId);

						if (building.data.hasPosition) {
							// For example, a flipped building at grid 5,7 gives dir:1,x:5,y:7.
							item.put("position",
									"dir:"
											+ (building.data.flipped ? 1 : 0)
											+ ",x:" + building.data.gridX + ",y:"
											+ building.data.gridY);
						}

						if (building.data.hasClaim) {
							item.put("claim_seconds", building.data.claimSeconds);
							item.put("collected_amount",
									building.data.collectedAmount);
						}

						items.put(item);
					}
				}

				if (items.length() != 0 && changed) {
					JSONObject cageData = new JSONObject();
					cageData.put("user_cage_id", this.screen.player.cageId);
					cageData.put("current_cage_owner_id",
							this.screen.player.userId);

					if (items.length() != 0) {
						cageData.put("items", items);
					}

					// Mode 2 saves under the friend cage key; any other mode saves the player's
					// own cage data.
					if (GameState.defaultMode == 2
							&& !CampaignProgress.getInstance()
									.isLevelStarted()) {
						GamePreferences.getInstance().setSyncFriendCageData(
								cageData.toString());
					} else {
						GamePreferences.getInstance().setSyncCageData(
								cageData.toString());
					}

					return;
				}

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
