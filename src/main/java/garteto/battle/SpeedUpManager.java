/*
 * Adapts ResearchTimer to spells: it reads the upgrade time, price and feather item id from
 * SpellData and stores the finished level in the player's cage. The public methods are thin
 * renames of the base-class steps. start with data begins a paid upgrade, and start without
 * arguments resumes the restored one, which needs setCurrentLevel called first.
 */
package garteto.battle;

import garteto.actor.SmithyBuilding;
import garteto.campaign.UpgradeDialog2;
import garteto.game.GameStage;
import garteto.model.SpellData;

/**
 * The spell research of the smithy: the current level is the spell's level being upgraded, and
 * when its upgrade time is over the spell goes up one level.
 */
public class SpeedUpManager extends ResearchTimer<SpellData>
{
	private static SpeedUpManager instance;

	public static SpeedUpManager getInstance()
	{
		if(instance == null)
			instance = new SpeedUpManager();
		return instance;
	}

	public void start(SpellData data, SmithyBuilding smithy)
	{
		begin(data, smithy);
	}

	/**
	 * Needs setCurrentLevel first, since resume reads the duration of the current task.
	 */
	public void start()
	{
		resume();
	}

	public SpellData getCurrentLevel()
	{
		return task;
	}

	public void setCurrentLevel(SpellData data)
	{
		task = data;
	}

	public long getRemainingCount()
	{
		return remaining();
	}

	public long getStartTime()
	{
		return startTime();
	}

	public void setBattleView(SmithyBuilding smithy)
	{
		attachView(smithy);
	}

	public void setSessionListener(UpgradeDialog2 dialog)
	{
		attachPanel(dialog);
	}

	public void refreshView()
	{
		showProgress();
	}

	public void purchaseSpeedUp()
	{
		skip();
	}

	@Override
	protected int duration(SpellData data)
	{
		return data.getUpgradeTimeValue();
	}

	@Override
	protected String priceCurrency(SpellData data)
	{
		return data.upgradePriceCurrency;
	}

	@Override
	protected int price(SpellData data)
	{
		return data.upgradePriceValue;
	}

	@Override
	protected int restoredLeftTime()
	{
		return UserDataManager.getInstance().getStats().spellUpgradeLeftTime;
	}

	@Override
	protected void applyLevel(SpellData data)
	{
		// The stored level is one above the researched data's level, so finishing the upgrade of
		// level 3 records 4.
		UserDataManager.getInstance().getStats().spellLevels.put(data.spellKey, data.level + 1);
	}

	@Override
	protected String itemId(SpellData data)
	{
		return String.valueOf(data.id);
	}

	@Override
	protected void sync()
	{
		// The upgrade is synced only while a game stage exists; otherwise the change stays in the
		// cage.
		if(GameStage.instance != null)
			GameStage.instance.syncSpellUpgrades();
	}
}
