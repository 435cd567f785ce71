/*
 * Tracks player goals through a lazily created singleton. Goals come either from local storage or,
 * when the saved list version differs, from a server request answered in onSuccess, and only after
 * one of those paths finishes does the manager become active. refreshGoals filters the loaded
 * goals by castle level into the shared activeGoals list and seeds their progress from a Cage's
 * counts. Game code reports progress through postEvent and postUpdateEvent, which take pooled
 * Runnables and run them on the UI thread, where they match goals by type and feed
 * setGoalProgress. setGoalProgress caps and saves progress and, on completion, queues the goal for
 * a delayed claim dialog.
 */
package garteto.battle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.utils.Pool;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garteto.campaign.GoalCompleteDialog;
import garteto.campaign.MissionsDialog;
import garteto.database.DatabaseManager;
import garteto.game.GameStage;
import garteto.menu.ActionMenu;
import garteto.api2.ServerApi;
import garteto.model.Achievement3;
import garteto.model.Cage;
import garteto.model.FightReport;
import garteto.model.ItemCost;
import garteto.util.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalManager implements ServerApi.ApiCallback
{
	private static GoalManager instance;
	/**
	 * Set true only by onGoalsReady; while false, refreshGoals, updateGoalProgress, postEvent and
	 * postUpdateEvent return without doing anything.
	 */
	public boolean				active			= false;
	public boolean				disabled		= false;
	/**
	 * Every loaded goal that may become active; refreshGoals copies the level-matching subset into
	 * activeGoals.
	 */
	private ArrayList			goals			= null;
	private ArrayList			activeGoals		= new ArrayList(5);
	ArrayList					pendingClaims	= new ArrayList();
	/**
	 * Server goals whose maxLevel is not above the player level; they get status 3 and are not
	 * saved.
	 */
	private ArrayList			overflowGoals	= null;
	GoalCompleteDialog			claimDialog		= null;
	Handler						handler;
	Runnable					updateTask;
	/**
	 * Keys are the goal type as a string for the fixed images, or "soldier"/"item" plus the goal
	 * value for per-goal thumbnails.
	 */
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private static String		creatureKeyPrefix = "soldier";
	private static String		itemKeyPrefix = "item";
	private static boolean		reloadPending = false;
	MissionsDialog				loadingDialog;
	/**
	 * Indexed by goal type: each entry is the n in the gfx/n.png asset for that type, and -1
	 * selects the no_image drawable instead; index 0 is never read by loadBitmaps.
	 */
	private int[]				goalImageIds = {1, 1, 1, 
												1, -1, 1,
												9, 1, 4, 
												4, 2, 11,
												12, 12, 1,
												1, -1, 17,
												1, 1, 2, 
												-1, 22, 23,
												1, 1, 26, 
												};
	public boolean				dialogShowing		= false;

	private GoalsLoadListener	loadListener;

	private GoalManager()
	{
		// When goals are disabled in the game config, the manager stays inactive and loads
		// nothing.
		disabled = !UserDataManager.getInstance().userData.gameConfig.showGoals;
		if (disabled)
			active = false;
		else
		{
			int goalSavedVersion = GamePreferences.getInstance().getGoalVersion();
			int goalCurVersion = UserDataManager.getInstance().userData.gameConfig.goalListVersion;
			boolean noGoals = false;
			try
			{
				goals = DatabaseManager.getInstance().getAllActiveGoals();
				ArrayList allGoals = DatabaseManager.getInstance().getAllGoals();
				
				// A server fetch happens when the stored version differs from the config's or
				// nothing is saved; the reply arrives later in onSuccess, so active stays false
				// until then, while the other path becomes active at once.
				if (goalSavedVersion != goalCurVersion || allGoals == null)
				{
					Logger.b("goalManager", new Object[] { "goalSavedVersion=" + goalSavedVersion });
					Logger.b("goalManager", new Object[] { "goalCurVersion=" + goalCurVersion });
					Logger.b("goalManager", new Object[] { "allGoals=" + goals });
					
					Logger.b("goalManager", new Object[] { "get goals from backend" });
					noGoals =true;
					ServerApi.getGoals(this);
				}
				else
				{
					onGoalsReady();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			loadBitmaps();
			
			initGoalIds();
			if (reloadPending && !noGoals)
				mergeOverflowGoals();
		}
	}

	public static GoalManager getInstance()
	{
		if (instance == null)
			instance = new GoalManager();
		return instance;
	}

	/**
	 * Does nothing while the dialog is already showing; the MissionsDialog is created once,
	 * reused, and its mission list is refreshed before every show.
	 */
	public void showDialog()
	{
		if (dialogShowing)
			return;
		GameStage.instance.notifyGameEvent(32, null, null);
		dialogShowing = true;
		if (loadingDialog == null)
			loadingDialog = new MissionsDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent);
		loadingDialog.refreshMissions();
		loadingDialog.show();
		AnalyticsTracker.trackGoalDialogView();
	}

	private List	goalIds				= new ArrayList();
	boolean			firstPending		= true;
	private Object	lock				= new Object();
	/**
	 * Pool access is always wrapped in synchronized(lock), both when tasks are obtained while
	 * posting and when they free themselves at the end of run; eventPool keeps at most 2 free
	 * tasks and updatePool 15, and obtain creates new ones beyond that.
	 */
	private Pool<GoalEventTask>	eventPool = new GoalEventPool(this, 2, 2);
	private Pool<GoalUpdateTask> updatePool = new GoalUpdatePool(this, 15, 15);
	/**
	 * Written by onGoalBatch and read by type-25 event tasks when they run, not when they are
	 * posted.
	 */
	private int		pendingFetch;
	private final String	completedEventName	= "goal_completed";

	/**
	 * Appends the ids every time it runs, so a second call would duplicate them; only the
	 * constructor calls it.
	 */
	private void initGoalIds()
	{
		goalIds.add(Integer.valueOf(15));
		goalIds.add(Integer.valueOf(10));
		goalIds.add(Integer.valueOf(9));
		goalIds.add(Integer.valueOf(3));
		goalIds.add(Integer.valueOf(7));
		goalIds.add(Integer.valueOf(1));
		goalIds.add(Integer.valueOf(20));
		goalIds.add(Integer.valueOf(12));
		goalIds.add(Integer.valueOf(16));
		goalIds.add(Integer.valueOf(8));
		goalIds.add(Integer.valueOf(19));
		goalIds.add(Integer.valueOf(21));
		goalIds.add(Integer.valueOf(24));
		goalIds.add(Integer.valueOf(22));
		goalIds.add(Integer.valueOf(23));
		goalIds.add(Integer.valueOf(25));
		goalIds.add(Integer.valueOf(26));
	}

	public void loadBitmaps()
	{
		// Caches each image under its type number as a string. The -1 check comes first, so types
		// 4, 16 and 21 still get no_image, while 24 and 25 stay uncached because getThumbnail
		// loads those per value. A missing asset only prints a stack trace.
		for (int i = 1; i < goalImageIds.length; i++)
		{
			if (goalImageIds[i] == -1) {
				Bitmap createBitmap = ((BitmapDrawable)VikingGame.getInstance().activity.getResources().getDrawable(R.drawable.no_image)).getBitmap();
				bitmapCache.put(String.valueOf(i), createBitmap);
			} else if (i != 21 && i != 24 && i != 4 && i != 16 && i != 25) {
				try {
					Bitmap createBitmap = BitmapFactory.decodeStream(VikingGame.getInstance().activity.getAssets().open("gfx/" + goalImageIds[i] + ".png"));
					bitmapCache.put(String.valueOf(i), createBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creature types 21, 24 and 25 and item types 4 and 16 decode their thumbnail by goal value on
	 * every call and store it under a prefixed key; other types read the preloaded per-type image,
	 * which is null for types loadBitmaps did not cache.
	 */
	public Bitmap getThumbnail(Achievement3 goal)
	{
		int type = goal.type;
		Bitmap bitmap = null;
		try {
			if(type == 21 || type == 24 || type == 25) {
				bitmap = BitmapFactory.decodeStream(VikingGame.getInstance().activity.getAssets().open("gfx/creatures/thumbnails/" + goal.value + ".png"));
				bitmapCache.put(creatureKeyPrefix + goal.value, bitmap);
			} 
			else if(type == 4 || type == 16) {
				bitmap = BitmapFactory.decodeStream(VikingGame.getInstance().activity.getAssets().open("gfx/items/thumbnails/" + goal.value + ".png"));
				bitmapCache.put(itemKeyPrefix + goal.value, bitmap);
			} 
			else
				bitmap = bitmapCache.get(String.valueOf(type));
		}
		catch (Exception e) {
			// Any failure, such as a missing asset, falls back to the image at the last index:
			// with 27 entries, that is key "26".
			bitmap = bitmapCache.get(String.valueOf(goalImageIds.length - 1));
		}

		return bitmap;
	}

	/**
	 * Returns the live activeGoals list itself, which later refreshes clear and refill.
	 */
	public ArrayList getActiveGoals(boolean refresh)
	{
		if (activeGoals.size() == 0 || refresh)
			refreshGoals(null);

		return activeGoals;
	}

	public void refreshGoals(Cage cage)
	{
		if (disabled)
			return;

		if (!active)
			return;
		// The castle level chooses goals here, while parseGoals filters new server goals by the
		// player level.
		int stageLevel = UserDataManager.getInstance().getStats().castle.level;
		int maxActiveGoalCount = UserDataManager.getInstance().userData.gameConfig.goalLimit;
		activeGoals.clear();
		if (goals != null && goals.size() > 0)
		{
			for (int i = 0; i < goals.size(); i++)
			{
				Achievement3 goal = (Achievement3) goals.get(i);
				int minLevel = goal.minLevel;
				int maxLevel = goal.maxLevel;
				// Eligible when minLevel <= castle level < maxLevel and status is not 3; castle
				// level 5 admits min 3/max 6 but not min 3/max 5.
				if (stageLevel < minLevel || stageLevel >= maxLevel || goal.status == 3)
					continue;

				if (goal.status == 0)
					goal.status = 2;
				activeGoals.add(goal);
				goal.setImage(getGoalImage(goal));
				// The limit is checked after adding, so a limit of 0 still admits one goal; the
				// rest wait for a later refresh.
				if (activeGoals.size() >= maxActiveGoalCount) {
					break;
				}
			}
		}

		// Progress is recomputed from the given cage, else from the player's stats, else with null
		// so that only types not needing a cage update.
		if (cage != null)
			updateGoalProgress(cage);
		else if (UserDataManager.getInstance() != null && UserDataManager.getInstance().getStats() != null)
			updateGoalProgress(UserDataManager.getInstance().getStats());
		else
			updateGoalProgress((Cage) null);
	}

	public void refreshAll()
	{
		refreshGoals(null);
	}

	/**
	 * Sets absolute progress from counts rather than increments. Each active goal takes the first
	 * matching branch by its cage field, so a type-16 goal with a nonzero cage always takes the
	 * first branch.
	 */
	public void updateGoalProgress(Cage cage)
	{
		if (disabled)
			return;

		if (!active)
			return;
		
		for (int i = 0; i < activeGoals.size(); i++)
		{
			Achievement3 goal = (Achievement3) activeGoals.get(i);
			int goalid = goal.type;
			if (cage != null && goal.cage != 0 && 
					(goalid == 5 || goalid == 16)) {
				switch (goalid)
				{
				case 16:
					setGoalProgress(goal, cage.countItemsByIdAndLevel(goal.value, goal.cage));
					break;
				}

			} else if (cage != null &&
					goal.cage != 0 && goal.cage == cage.soldierCapacity + 1) {
				switch (goalid)
				{
				case 1:
					int soldierId = goal.value;
					break;
				case 2:
					setGoalProgress(goal, cage.countItemsById(goal.value));
					break;
				case 8:
					setGoalProgress(goal, cage.campCapacity());
					break;
				}
			} else if(cage == null  || goal.cage == 0) {
				switch (goalid)
				{
				case 4:
					if (cage != null)
						setGoalProgress(goal, cage.countItemsById(goal.value));
					break;
				case 12:
					setGoalProgress(goal,
						UserDataManager.getInstance().userData.unlockedItems.size() - 1);
					break;
				case 21:
					if (GameStage.instance != null && GameStage.instance.currentDialog != null
							&& !GameStage.instance.currentDialog.isActive() && cage != null)
						setGoalProgress(goal, cage.countCreaturesById(goal.value));
					break;
				case 24:
				{
					// hand the stored count over to the update queue, then forget it
					if (UserDataManager.getInstance().getStats().trainedSoldierCounts.get(goal.value) != null) {
						// The update runs later as an increment: a stored count of 3 for soldier 7
						// moves a goal with value 7 from 2 to 5, and removing the entry now stops
						// the next refresh from adding it again.
						postUpdateEvent(24, ((Integer) UserDataManager.getInstance().getStats().trainedSoldierCounts.get(goal.value)).intValue(),
								goal.value, 0, null);
						UserDataManager.getInstance().getStats().trainedSoldierCounts.remove(goal.value);
					}
				}
				break;
				}
			}
		}
	}

	private void onGoalsReady() {
		active  = true;
		if(loadListener != null) {
			loadListener.onGoalsLoaded();
		}
	}

	/**
	 * Rebuilds goals from the reply's values array, writing each entry onto any saved goal with
	 * the same goalId and saving it.
	 */
	private void parseGoals(JSONObject response)
	{
		try {
			goals = new ArrayList(100);
			JSONArray goalArray = response.getJSONArray("values");
			int myLevel = UserDataManager.getInstance().userData.level;
			ArrayList saved = DatabaseManager.getInstance().getAllGoals();
			for (int i = 0; i < goalArray.length(); i++)
			{
				Achievement3 goal = new Achievement3(goalArray.getJSONObject(i));
				boolean found = false;
				// first check if we already have something saved
				// in the db
				if (saved != null && saved.size() > 0) {
					for (int j = 0; j < saved.size(); j++)
					{
						Achievement3 savedOne = (Achievement3) saved.get(j);
						if (savedOne.goalId == goal.goalId)
						{
							savedOne.copyFrom(goal);
							DatabaseManager.getInstance().saveGoal(savedOne);
							// Saved goals with status 3 are dropped, except right after
							// connecting, when all are kept so the completed-id pass below can
							// settle them.
							if (savedOne.status != 3 && !GamePreferences.getInstance().isJustConnected())
								goals.add(savedOne);
							else if (GamePreferences.getInstance().isJustConnected())
								goals.add(savedOne);
							found = true;
							break;
						}
					}
				}

				if (!found) {
					// At player level 12, a new goal with maxLevel 15 is saved and kept, while one
					// with maxLevel 12 goes unsaved to overflowGoals.
					if (goal.maxLevel > myLevel) {
						DatabaseManager.getInstance().saveGoal(goal);
						goals.add(goal);
					} else {
						if (overflowGoals == null)
							overflowGoals = new ArrayList();
						goal.status = 3;
						overflowGoals.add(goal);
					}
				}
			}

			long[] goalIds = UserDataManager.getInstance().userData.completedGoals;
			if (GamePreferences.getInstance().isJustConnected())
			{
				
				Logger.b("is just connected: ");
				// mark goals listed as removed as done and drop them
				if(goalIds != null && goalIds.length != 0) {
					// i advances only when the last completed id fails to match; after a removal,
					// the next goal shifts into slot i and is checked without advancing.
					for(int i = 0; i < goals.size(); ) {
						Achievement3 goal3 = (Achievement3) goals.get(i);
						for(int j = 0; j < goalIds.length; j++) {
							if(goal3.goalId == goalIds[j]) {
								goal3.status = 3;
								DatabaseManager.getInstance().saveGoal(goal3);
								goals.remove(goal3);
								break;
							} else {
								if(j == goalIds.length - 1) {
									i++;
								}
							}
						}
					}
				}

				// Clearing the flag limits the keep-everything rule above to one parse.
				GamePreferences.getInstance().setJustConnected(false);
			}
			
			onGoalsReady();
			VikingGame.getInstance().runOnUiThread(new GoalsLoadedTask(this));
		} catch (Exception e) {
			// Resetting the version to -1 makes the constructor's version check fetch again next
			// time, unless the config version is itself -1.
			GamePreferences.getInstance().setGoalVersion(-1);
			e.printStackTrace();
			VikingGame.getInstance().activityContext.runOnUiThread(new GoalsLoadFailedTask(this));
		}
	}

	public void mergeOverflowGoals()
	{
		try {
			ArrayList goals = DatabaseManager.getInstance().getAllGoals();
			if (goals == null)
				goals = new ArrayList();
			if (overflowGoals != null)
				goals.addAll(overflowGoals);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first pending claim schedules updateTask, 1 second out or 10 seconds for type 11;
	 * later claims just join the list while firstPending is false.
	 */
	private void queueClaim(Achievement3 goal) {
		if (claimDialog == null)
			initClaimDialog();

		pendingClaims.add(goal);
		if (firstPending) {
			firstPending = false;

			// delay special goal notifications
			int delay = 1000;
			if (goal.type == 11)
				delay = 10000;
			handler.postDelayed(updateTask, delay);
		}
	}

	private void initClaimDialog()
	{
		claimDialog = new GoalCompleteDialog(VikingGame.getInstance().activity);
		// new Handler() binds to the looper of the calling thread, so the first claim must be
		// queued on a thread that has one, such as the UI thread.
		handler = new Handler();
		updateTask = new ClaimDialogTask(this);
		if (claimDialog != null)
		{
			claimDialog.setOnDismissListener(new ClaimDismissListener(this));
			claimDialog.findViewById(R.id.btn_claim).setOnClickListener(new ClaimButtonListener(this));
		}
	}

	/**
	 * Completes only when the player level equals goal.value exactly (value 10 at level 10); goals
	 * with status 1 or 3 are ignored.
	 */
	private void completeGoal(Achievement3 goal)
	{
		if (goal.status == 3 || goal.status == 1)
			return;
		int value = goal.value;
		int stageLevel = UserDataManager.getInstance().userData.level;
		if (stageLevel == value)
		{
			goal.status = 1;
			AnalyticsTracker.sendEvent2("Goal", completedEventName, goal.title + "_" + goal.goalId, 1);
			queueClaim(goal);
			DatabaseManager.getInstance().saveGoal(goal);
		}
	}

	/**
	 * Each round stores its minValue in pendingFetch and posts a type-25 event whose target is the
	 * round's amount; the events read pendingFetch when they run.
	 */
	public void onGoalBatch(FightReport report) {
		if (report.rounds != null)
		{
			for (int i = 0; i < report.rounds.size(); i++) {
				pendingFetch = ((ItemCost) report.rounds.get(i)).minValue;
				GoalManager.getInstance().postEvent(25, 0, 
						((ItemCost) report.rounds.get(i)).amount);
			}

		}
	}

	/**
	 * Reuses a pooled GoalEventTask and runs it on the UI thread, with the third argument as
	 * target; nothing is recorded while disabled or inactive.
	 */
	public void postEvent(int type, int value, int someValue)
	{
		if (disabled || !active)
			return;

		GoalEventTask ev;
		synchronized (lock) {
			ev = eventPool.obtain();
		}
		if (ev != null)
		{
			ev.type = type;
			ev.value = value;
			ev.target = someValue;
			VikingGame.getInstance().runOnUiThread(ev);
		}
	}

	public void postSimpleEvent(int type)
	{
		postEvent(type, 0, 0);
	}

	@Override
	public void onSuccess(JSONObject response)
	{
		// The version is stored before parsing, so a reply that fails to parse resets it to -1.
		GamePreferences.getInstance().setGoalVersion(UserDataManager.getInstance().userData.gameConfig.goalListVersion);
		parseGoals(response);
		// GameStage.instance is used without a null check here, so the stage must exist when a
		// reply arrives.
		GameStage.instance.hud.mode = ActionMenu.mode = 0;
		GameStage.instance.hud.resetToDefault();
		if (reloadPending)
			mergeOverflowGoals();
	}

	@Override
	public void onError(String error, Exception e)
	{
	}

	/**
	 * Returns true only when progress changed; equal values and goals with status 1 or 3 return
	 * false unsaved. Lower values are accepted, and progress is capped at count: count 10, current
	 * 8 plus 5 gives 10, which completes the goal.
	 */
	private boolean setGoalProgress(Achievement3 goal, int someValue)
	{
		boolean ret = true;
		if (someValue == goal.curCount || goal.status == 3 || goal.status == 1)
		{
			ret = false;
			return ret;
		}

		goal.curCount = someValue;
		
		if(goal.curCount > goal.count) goal.curCount = goal.count;

		if (goal.curCount >= goal.count)
		{
			goal.status = 1;
			AnalyticsTracker.sendEvent2("Goal", completedEventName, goal.title + "_" + goal.goalId, 1);
			queueClaim(goal);
		}

		DatabaseManager.getInstance().saveGoal(goal);
		return ret;
	}

	/**
	 * Copies value, target, amount and extra into a pooled GoalUpdateTask, so its matching rules
	 * apply instead of GoalEventTask's.
	 */
	public void postUpdateEvent(int type, int value, int someValue, int amount, Object extra)
	{
		if (disabled || !active)
			return;

		GoalUpdateTask ev;
		synchronized (lock) {
			ev = updatePool.obtain();
		}
		if (ev != null)
		{
			ev.type = type;
			ev.value = value;
			ev.target = someValue;
			ev.amount = amount;
			ev.extra = extra;
			VikingGame.getInstance().runOnUiThread(ev);
		}
	}

	/**
	 * The listed types get a synchronous thumbnail. Other types load once: locked marks a load in
	 * flight, so repeated calls post GoalImageLoadTask only once, and the result stays null until
	 * the image is set.
	 */
	public Bitmap getGoalImage(Achievement3 goal) {
		Bitmap bitmap = null;

		if (goal.type == 6 || 
				goal.type == 8 ||
				goal.type == 9 || 
				goal.type == 10 ||
				goal.type == 11 ||
				goal.type == 12 ||
				goal.type == 13 ||
				goal.type == 17 ||
				goal.type == 18 ||
				goal.type == 19 ||
				goal.type == 20 ||
				goal.type == 22 ||
				goal.type == 23 ||
				goal.type == 26 ||
				goal.type == 4 ||
				goal.type == 16 ||
				goal.type == 21 ||
				goal.type == 25 ||
				goal.type == 24
				) {
			bitmap = getThumbnail(goal);
		} else {
			if (!goal.locked && goal.getImage() == null) {
				goal.locked = true;
				VikingGame.getInstance().runOnUiThread(new GoalImageLoadTask(this, goal));
			}
			bitmap = goal.getImage();
		}
		
		return bitmap;
	}



	/**
	 * Loads a goal's type bitmap in doInBackground and stores it in onPostExecute, which AsyncTask
	 * runs on the UI thread.
	 */
	class BitmapLoadTask extends AsyncTask
	{
		Achievement3 goal;

		BitmapLoadTask()
		{
		}

		@Override
		protected Object doInBackground(Object ...arr) {
			return loadBitmap((Achievement3[]) arr);
		}
		
		@Override
		protected void onPostExecute(Object bitmap) {
			onBitmapLoaded((Bitmap) bitmap);
		}

		protected Bitmap loadBitmap(Achievement3 ...arr)
		{
			goal = arr[0];
			// While ShopManager2 is not loaded, the goal receives a null image and is unlocked, so
			// a later request can try again.
			if (!ShopManager2.loaded)
				return null;
			Bitmap bitmap;

			bitmap = goal.loadTypeBitmap();
			return bitmap;
		}

		protected void onBitmapLoaded(Bitmap bitmap)
		{
			if (goal != null)
			{
				goal.setImage(bitmap);
				goal.locked = false;
				if (GoalManager.this.dialogShowing)
					GoalManager.this.loadingDialog.refreshMissions();
				// Clearing the reference makes onBitmapLoaded act only once per load.
				goal = null;
			}
		}
	}

	/**
	 * Applies one posted update to every active goal of the same type, then frees itself; after
	 * free, the next postUpdateEvent may overwrite its fields, so freeing must stay last.
	 */
	class GoalUpdateTask implements Runnable
	{

		public int type;
		int value;
		int target;
		Object extra;
		int amount;

		@Override
		public void run() 
		{
			boolean refreshNeeded = false;
			for (int i = 0; i < GoalManager.this.activeGoals.size(); i++)
			{
				Achievement3 goal = (Achievement3) GoalManager.this.activeGoals.get(i);
				if (type != goal.type)
					continue;

				switch (type)
				{
				case 1:
				case 2:
				case 4:
					if(goal.cage == value && goal.value == target) 
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				// Type 5 counts for any goal whose cage requirement is at or below value.
				case 5:
					if(goal.cage <= value && goal.value == target) 
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				case 6:
					completeGoal(goal);
					break;

				case 7:
					if (goal.value == value)
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				// Type 8 takes value as absolute progress for the goal whose cage equals target.
				case 8:
					if (goal.cage == target)
						refreshNeeded = setGoalProgress(goal, value);
					break;

				case 12:
					refreshNeeded = setGoalProgress(goal, value);
					break;

				case 15:
					if (goal.value == value)
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				// Type 16 adds value for the item target when amount matches the goal's cage.
				case 16:
					if(target == goal.value && amount == goal.cage)
						refreshNeeded = setGoalProgress(goal, goal.curCount + value);
					break;

				case 17:
					if (goal.value == value)
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				case 18:
					// Type 18 accepts the value/target pair in either order.
					if (goal.value == value && goal.cage == target || goal.value == target && goal.cage == value)
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				case 19:
					refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				case 20:
					refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
					break;

				case 21:
					// Type 21 adds a possibly negative value but skips any change below zero, such
					// as current 2 with value -3.
					if (target == goal.value && goal.curCount + value >= 0)
						refreshNeeded = setGoalProgress(goal, goal.curCount + value);
					break;

				case 24:
					if (target == goal.value)
						refreshNeeded = setGoalProgress(goal, goal.curCount + value);
					break;
				}
				if(refreshNeeded) {
					GameStage.instance.refreshState();
				}
			}

			synchronized (lock) {
				updatePool.free(this);
			}
		}
	}

	/**
	 * Only goals with cage 0, or with cage equal to soldierCapacity + 1, are considered; the stage
	 * is refreshed once after the loop.
	 */
	class GoalEventTask implements Runnable
	{

		public int	type;
		public int	value;
		public int	target;

		@Override
		public void run() {
			boolean refreshNeeded = false;
			for (int i = 0; i < GoalManager.this.activeGoals.size(); i++)
			{
				Achievement3 goal = (Achievement3) GoalManager.this.activeGoals.get(i);
				if ((goal.cage != 0 &&  goal.cage == UserDataManager.getInstance().getStats().soldierCapacity + 1) || (goal.cage == 0))
				{
					if (type != goal.type)
						continue;

					switch (type)
					{
					case 1:
					case 2:
					case 3:
					case 4:
					case 9:
					case 14:
					case 24:
						if(goal.value == target) {
							refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
						}
						break;

					case 5:
						if(goal.value == target) {
							refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
						}
						break;

					case 6:
						completeGoal(goal);
						break;

					case 8:
					case 11:
					case 12:
					case 13:
					case 22:
					case 23:
						refreshNeeded = setGoalProgress(goal, goal.curCount + 1);
						break;

					case 10:
						// Type 10 adds the absolute value, so -5 and 5 both add 5, and this change
						// does not request a refresh.
						setGoalProgress(goal, goal.curCount + Math.abs(value));
						break;

					case 25:
						// Type 25 jumps to the full count once pendingFetch reaches it: count 3
						// with pendingFetch 4 completes.
						if(goal.value == target && goal.count <= pendingFetch)
							refreshNeeded = setGoalProgress(goal, goal.count);
						break;

					case 26:
						Log.d("viking", "----------- someValue " + target);
						refreshNeeded = setGoalProgress(goal, target);
						break;
					}
				}
			}
			if(refreshNeeded && GameStage.instance != null) {
				GameStage.instance.refreshState();
			}

			synchronized (lock) {
				eventPool.free(this);
			}
		}
	}

	/**
	 * The reloaded goals reach activeGoals only if active is already true, since refreshGoals
	 * returns early otherwise.
	 */
	public void reloadFromStorage()
	{
		if(disabled) {
			active = false;
			return;
		}
		try {
			goals = DatabaseManager.getInstance().getAllActiveGoals();
			refreshAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static interface GoalsLoadListener {
		void onGoalsLoaded();
	}
}
