/*
 * Calls refreshAll before redrawing, so the missions dialog, when open, is drawn from the rebuilt
 * goals.
 */
package garteto.battle;

/**
 * Runs on the UI thread once the goals from the server are parsed: rebuilds the active goals and
 * redraws the missions dialog if it is open.
 */
class GoalsLoadedTask implements Runnable
{
	final GoalManager owner;

	GoalsLoadedTask(GoalManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.refreshAll();
		if(owner.dialogShowing)
			owner.loadingDialog.refreshMissions();
	}
}
