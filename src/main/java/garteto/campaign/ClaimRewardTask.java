/*
 * Runs on the render side after a Claim tap in MissionsDialog: it asks UserDataManager to claim
 * goals, then logs analytics event code 12 with the claimed mission.
 */
package garteto.campaign;

import garteto.battle.Analytics;
import garteto.battle.UserDataManager;
import garteto.model.Achievement3;

class ClaimRewardTask implements Runnable {
	final MissionsDialog dialog;
	private final Achievement3 mission;

	ClaimRewardTask(final MissionsDialog dialog, final Achievement3 mis) {
		this.dialog = dialog;
		this.mission = mis;
	}

	@Override
	public void run() {
		UserDataManager.getInstance().claimGoals();
		Analytics.getInstance().logEvent(12, mission, false);
	}
	
}
