/*
 * A single shared instance fits the generic ResearchTimer to soldier upgrades. Its public methods
 * only forward to the base class's protected begin, resume, remaining, startTime, skip and view
 * methods. The overridden methods supply, for a SoldierData, the upgrade time, price, saved time
 * left, resulting level and id.
 */
package garteto.battle;

import garteto.actor.SmithyBuilding;
import garteto.campaign.UpgradeDialog2;
import garteto.game.GameStage;
import garteto.model.SoldierData;

/**
 * The soldier research of the smithy: the task is the soldier's current level, and when its
 * upgrade time is over the soldier type goes up one level.
 */
public class EnergyManager extends ResearchTimer<SoldierData>
{
	private static EnergyManager instance;

	public static EnergyManager getInstance()
	{
		if(instance == null)
			instance = new EnergyManager();
		return instance;
	}

	public void start(SoldierData data, SmithyBuilding smithy)
	{
		begin(data, smithy);
	}

	public void start()
	{
		resume();
	}

	public SoldierData getTask()
	{
		return task;
	}

	public void setTask(SoldierData data)
	{
		task = data;
	}

	public long getRemaining()
	{
		return remaining();
	}

	public long getStartTime()
	{
		return startTime();
	}

	public void setView(SmithyBuilding smithy)
	{
		attachView(smithy);
	}

	public void setPanel(UpgradeDialog2 dialog)
	{
		attachPanel(dialog);
	}

	public void refresh()
	{
		showProgress();
	}

	public void requestSkip()
	{
		skip();
	}

	@Override
	protected int duration(SoldierData data)
	{
		return data.getUpgradeTime();
	}

	@Override
	protected String priceCurrency(SoldierData data)
	{
		return data.upgradePriceCurrency;
	}

	@Override
	protected int price(SoldierData data)
	{
		return data.upgradePriceValue;
	}

	@Override
	protected int restoredLeftTime()
	{
		// The time left is read from the saved stats.
		return UserDataManager.getInstance().getStats().soldierUpgradeLeftTime;
	}

	@Override
	protected void applyLevel(SoldierData data)
	{
		// Stores the type id with a level one above this data's level, so the task must hold the
		// level being left.
		UserDataManager.getInstance().getStats().soldierLevels.put(data.typeId, data.level + 1);
	}

	@Override
	protected String itemId(SoldierData data)
	{
		return String.valueOf(data.id);
	}

	@Override
	protected void sync()
	{
		// Skipped while no game stage exists.
		if(GameStage.instance != null)
			GameStage.instance.syncSoldierUpgrades();
	}
}
