/*
 * Runs on the render thread after a goal is claimed: it calls claimGoals on the user data manager
 * and logs analytics event 12 with the goal.
 */
package garteto.campaign;

import garteto.battle.Analytics;
import garteto.battle.UserDataManager;
import garteto.model.Achievement3;

class ClaimRewardRunnable implements Runnable {
    final GoalCompleteDialog owner;
	private final Achievement3 goal;

	ClaimRewardRunnable(GoalCompleteDialog owner, Achievement3 goal) {
        this.owner = owner;
		this.goal = goal;
	}

	public void run() {
        UserDataManager.getInstance().claimGoals();
		Analytics.getInstance().logEvent(12,
				goal, false);
	}
}
