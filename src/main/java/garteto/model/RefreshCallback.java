/*
 * While the cage's needsRefresh is set and GameStage.instance exists, runs four GameStage
 * refreshes and then clears the flag. With no GameStage the flag stays set, and the next firing
 * tries again.
 */
package garteto.model;

import garteto.game.GameStage;
import garteto.util.ActionTimer;

class RefreshCallback implements ActionTimer.FinishListener
{
	final Cage cage;

	RefreshCallback(Cage cage)
	{
		this.cage = cage;
	}

	@Override
	public void onFinished(ActionTimer timer)
	{
		if(cage.needsRefresh)
		{
			if(GameStage.instance != null)
			{
				GameStage.instance.rebuildTypeIndex();
				GameStage.instance.refreshCoins();
				GameStage.instance.syncSoldierTraining();
				GameStage.instance.syncSoldierData();
				cage.needsRefresh = false;
			}
		} 
	}
}
