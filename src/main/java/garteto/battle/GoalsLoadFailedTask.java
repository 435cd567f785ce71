/*
 * Shows the gen_network_failed string as a toast through AppUtils, using the application context
 * of VikingGame's activity.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

/**
 * Runs on the UI thread when the goals from the server could not be read: tells the player.
 */
class GoalsLoadFailedTask implements Runnable
{
	final GoalManager owner;

	GoalsLoadFailedTask(GoalManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.gen_network_failed, 0);
	}
}
