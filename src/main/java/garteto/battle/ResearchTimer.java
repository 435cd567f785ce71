/*
 * Runs a single timed upgrade. begin asks ResourceHelper whether the price can be paid, and the
 * onEnough callback spends it, stamps the start time and registers the timer with the game loop.
 * update checks the seconds left each frame and calls finish at zero, which applies the level,
 * unregisters the timer and clears the task. skip reuses the same callbacks, told apart by the
 * skipping flag, while subclasses supply each level's duration, price and storage.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.SmithyBuilding;
import garteto.campaign.UpgradeDialog2;
import garteto.util.AppUtils;
import garteto.util.Updatable;

/**
 * One research at a time in the smithy: the level data of what is being upgraded, timed from its
 * start by the wall clock. When the time is up the next level is applied. The smithy's progress
 * bubble and the upgrade dialog are kept up to date while they are attached. EnergyManager
 * researches soldiers, SpeedUpManager spells.
 */
abstract class ResearchTimer<T> implements Updatable, ResourceHelper.ResultCallback
{
	/**
	 * Set while the research is counting; update returns at once when it is clear.
	 */
	public boolean active;
	protected T task;
	private long startTime;
	private SmithyBuilding view;
	private UpgradeDialog2 panel;
	/**
	 * Marks that the next ResourceHelper reply belongs to skip rather than to begin, since both
	 * pass this object as the callback.
	 */
	private boolean skipping;

	/** Upgrade time of the level, in seconds. */
	protected abstract int duration(T data);

	protected abstract String priceCurrency(T data);

	protected abstract int price(T data);

	/** Seconds left of a research restored from the server. */
	protected abstract int restoredLeftTime();

	/** Puts the next level of the researched unit into the player's cage. */
	protected abstract void applyLevel(T data);

	protected abstract String itemId(T data);

	/** Stores the research state for the next sync, while a village stage is up. */
	protected abstract void sync();

	/**
	 * Starts upgrading data in the smithy, once its price is paid.
	 */
	void begin(T data, SmithyBuilding smithy)
	{
		task = data;
		view = smithy;
		skipping = false;
		ResourceHelper.checkResource(ResourceHelper.resourceType(priceCurrency(data)), price(data), this);
	}

	/**
	 * Goes on with the research already set, with the time left that the server kept.
	 */
	void resume()
	{
		// Back-dates the start so that the elapsed time equals duration minus the time left: a
		// 600-second upgrade with 150 seconds left gets a start 450 seconds ago.
		startTime = System.currentTimeMillis() - (duration(task) - restoredLeftTime()) * 1000L;
		run();
	}

	private void run()
	{
		active = true;
		// Removed first so that a repeated run leaves a single registration.
		VikingGame.getInstance().removeUpdateable(this);
		VikingGame.getInstance().addUpdateable(this);
		showProgress();
		if(panel != null)
		{
			panel.showFinishGroup();
			panel.refresh();
			panel.updateTitle();
		}
		sync();
	}

	long remaining()
	{
		if(task == null)
			return 0;
		// Elapsed time is truncated to whole seconds before it is subtracted, so 599.9 seconds
		// elapsed of 600 still leaves 1.
		long left = duration(task) - (System.currentTimeMillis() - startTime) / 1000L;
		return left > 0 ? left : 0;
	}

	long startTime()
	{
		return startTime;
	}

	void attachView(SmithyBuilding smithy)
	{
		view = smithy;
	}

	void attachPanel(UpgradeDialog2 dialog)
	{
		panel = dialog;
	}

	void showProgress()
	{
		if(view != null)
			view.onRepairDone();
	}

	/**
	 * Finishes the research now for feathers, after the player confirms.
	 */
	void skip()
	{
		skipping = true;
		long left = remaining();
		ResourceHelper.checkOrPaySpeedUp((int) left, "", 1, AppUtils.roundScaledValue((float) left), true, this);
	}

	public void detach()
	{
		view = null;
		panel = null;
	}

	@Override
	public void onEnough()
	{
		if(skipping)
		{
			skipping = false;
			// The feather cost is the rounded, scaled time left at the moment of paying; finish
			// runs only when purchaseItem accepts that cost.
			if(UserDataManager.getInstance().purchaseItem(itemId(task), AppUtils.roundScaledValue((float) remaining())))
				finish();
			return;
		}
		int type = ResourceHelper.resourceType(priceCurrency(task));
		ResourceHelper.spendResource(type, price(task), true);
		// The clock starts only once the price has been spent, so an unpaid research never counts
		// down.
		startTime = System.currentTimeMillis();
		run();
	}

	@Override
	public void onNotEnough()
	{
		if(!skipping)
		{
			ResourceHelper.showStorageWarning(price(task), ResourceHelper.resourceType(priceCurrency(task)));
			// Clearing the task ends an unpaid begin; remaining then reports 0.
			task = null;
		}
		skipping = false;
	}

	@Override
	public void onCancel()
	{
		skipping = false;
	}

	@Override
	public void update(float delta)
	{
		if(!active)
			return;
		if(remaining() == 0)
		{
			finish();
			return;
		}
		if(view != null)
			view.advance(delta);
		if(panel != null)
			panel.updateTimer();
	}

	private void finish()
	{
		applyLevel(task);
		active = false;
		task = null;
		VikingGame.getInstance().removeUpdateable(this);
		if(view != null)
			view.resetColor();
		if(panel != null)
		{
			panel.hideFinishGroup();
			panel.refresh();
			panel.updateTitle();
		}
		sync();
	}
}
