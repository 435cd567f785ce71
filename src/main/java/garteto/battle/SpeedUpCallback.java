/*
 * Handles the server answer to a building speed-up. On success the building's state change time is
 * zeroed, upgradeCount is set to upgradeStep, event 10 is tracked with the item id, and the
 * pending upgrade notification for itemKey is cancelled. On error nothing on the building changes;
 * the response and exception are only logged.
 */
package garteto.battle;

import com.taldetor.android.Logger;

import garteto.api2.ServerApi;
import garteto.actor.Building;
import garteto.util.NotificationScheduler;

import org.json.JSONObject;

class SpeedUpCallback implements ServerApi.ApiCallback {
    final UserDataManager owner;
    private final Building building;
    private final int itemId;
    private final String itemKey;

    SpeedUpCallback(UserDataManager owner, Building building, int itemId, String itemKey) {
        this.owner = owner;
        this.building = building;
        this.itemId = itemId;
        this.itemKey = itemKey;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.building.data.stateChangeTime = 0;
        this.building.data.upgradeCount = this.building.data.upgradeStep;
        Analytics.getInstance().trackEvent(10, Integer.valueOf(this.itemId), false);
        NotificationScheduler.cancelUpgrade(this.itemKey);
    }

    @Override
    public void onError(String response, Exception e) {
        Logger.log("item build speedUp response: " + response + " e: " + e);
    }
}
