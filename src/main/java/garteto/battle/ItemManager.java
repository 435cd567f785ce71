/*
 * A single shared instance keeps two lists of MapTask. The player's list is read from
 * DatabaseManager and reloaded after each change; a visited village's list is built from JSON
 * only. Both take fields from the map_items catalogue through define, whichever arrives first.
 * Clearing starts in beginPlacement, goes on through collectItem or a feather speed-up in
 * beginClaim, and ends in demolishItem, which hands out the reward and deletes the item.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.actor.Building;
import garteto.actor.JunkItem;
import garteto.database.DatabaseManager;
import garteto.game.GameStage;
import garteto.model.MapTask;
import garteto.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The map items (junk and obstacles, model.MapTask) of the player's village, kept in the local
 * database, and those of a village being visited (loadedItems). Clearing an item takes a worker and
 * its claim time; when the time is over its reward waits on the item until it is tapped.
 */
public class ItemManager implements ResourceHelper.ResultCallback
{
	private static ItemManager instance;

	/**
	 * Replaced whole by loadItemsFromJson and never written to the database.
	 */
	public ArrayList loadedItems = new ArrayList();
	/**
	 * Null until the first refreshItems, which getMapItems runs on demand.
	 */
	private ArrayList mapItems;
	/**
	 * The item waiting for the speed-up answer. Every callback clears it, and a second beginClaim
	 * before the answer replaces it.
	 */
	private MapTask pendingClaim;
	/**
	 * Empty until setDefinitions, so define changes nothing before then.
	 */
	private JSONArray definitions = new JSONArray();

	public static ItemManager getInstance()
	{
		if(instance == null)
			instance = new ItemManager();
		return instance;
	}

	/**
	 * Reads the player's map items again from the database.
	 */
	public void refreshItems()
	{
		mapItems = DatabaseManager.getInstance().getAllMapItems();
		define(mapItems);
	}

	/**
	 * The map items' definitions, from the shop catalogue ("map_items": price, name, exp and
	 * claim_time_in_seconds of each item id); the items made before they came get them now.
	 */
	public void setDefinitions(JSONArray values)
	{
		definitions = values;
		define(mapItems);
		define(loadedItems);
	}

	/**
	 * Gives each map item its item's definition, if the catalogue has it.
	 */
	private void define(ArrayList items)
	{
		// Every definition whose item_id equals the item's itemId2 is applied, later ones last; an
		// item with no match keeps its fields. A null list is skipped, as mapItems is before its
		// first load.
		for(int i = 0; items != null && i < items.size(); i++)
			for(int j = 0; j < definitions.length(); j++)
				if(definitions.optJSONObject(j).optInt("item_id") == ((MapTask) items.get(i)).itemId2)
					((MapTask) items.get(i)).update(definitions.optJSONObject(j));
	}

	public ArrayList getMapItems()
	{
		if(mapItems == null)
			refreshItems();
		return mapItems;
	}

	/**
	 * Stores the player's map items as the server sent them.
	 */
	public void saveItems(JSONArray values) throws JSONException
	{
		for(int i = 0; i < values.length(); i++)
			DatabaseManager.getInstance().saveMapItem(values.getJSONObject(i));
		// Reloads so mapItems matches the database after the writes.
		refreshItems();
	}

	/**
	 * The map items of a village being visited; they are not stored.
	 */
	public void loadItemsFromJson(JSONArray values) throws JSONException
	{
		ArrayList items = new ArrayList();
		for(int i = 0; i < values.length(); i++)
			items.add(new MapTask(values.getJSONObject(i)));
		loadedItems = items;
		define(loadedItems);
	}

	/**
	 * The cages whose map items still wait to be synced.
	 */
	public ArrayList getStoredIds()
	{
		String ids = GamePreferences.getInstance().getSyncMapItemsUserCageIds();
		// Example: "12,40" gives ["12", "40"]. The copy into a new ArrayList is needed because
		// Arrays.asList is fixed-size, and removeItem removes from the result.
		return ids.equals("") ? new ArrayList() : new ArrayList(Arrays.asList(ids.split(",")));
	}

	public void removeItem(String cageId)
	{
		ArrayList ids = getStoredIds();
		// Only the first equal id goes; an id not in the list leaves it unchanged.
		ids.remove(cageId);
		String joined = "";
		// Example: ["12", "40", "7"] without "40" is joined back as "12,7"; an empty list stores
		// the empty string, which getStoredIds reads as no ids.
		for(int i = 0; i < ids.size(); i++)
			joined += (i == 0 ? "" : ",") + ids.get(i);
		GamePreferences.getInstance().setSyncMapItemsUserCageIds(joined);
	}

	/**
	 * Starts clearing the item: a worker walks to it and the claim time starts now.
	 */
	public void beginPlacement(Building building)
	{
		MapTask task = (MapTask) building.data;
		// The timer restarts from now with the full claim time left, and the new start goes to the
		// database.
		task.removeDate = AppUtils.currentTimestamp();
		task.elapsedTime = 0;
		task.remainingTime = task.claimTimeInSeconds;
		DatabaseManager.getInstance().updateRemoveDate(task, task.removeDate);
		WorkerQueue.getInstance().assignWorker(building, true);
		building.showProgressBar();
	}

	/**
	 * Claims an item being cleared: a finished one gives its reward now, an unfinished one is
	 * finished for feathers once the player confirms.
	 */
	public void beginClaim(MapTask task)
	{
		if(task.isFinished())
		{
			((JunkItem) GameStage.instance.findBuildingForMapItem(task)).onCreate();
			return;
		}
		pendingClaim = task;
		// The price is the remaining time rounded by AppUtils.roundScaledValue; the answer comes
		// back to this object through the ResultCallback methods below.
		ResourceHelper.checkOrPaySpeedUp(task.remainingTime, "", 1, AppUtils.roundScaledValue((float) task.remainingTime), true, this);
	}

	@Override
	public void onEnough()
	{
		MapTask task = pendingClaim;
		pendingClaim = null;
		// The purchase is keyed by the item's id at the same price. Only a successful purchase
		// marks the item sped up with no time left, and only then is it saved.
		if(UserDataManager.getInstance().purchaseItem(String.valueOf(task.id), AppUtils.roundScaledValue((float) task.remainingTime)))
		{
			task.speedUp = 1;
			task.remainingTime = 0;
			DatabaseManager.getInstance().updateSpeedUp(task);
		}
	}

	@Override
	public void onNotEnough()
	{
		pendingClaim = null;
	}

	@Override
	public void onCancel()
	{
		pendingClaim = null;
	}

	/**
	 * The claim time of the item is over: its worker goes home and the reward shows on it.
	 */
	public void collectItem(JunkItem item)
	{
		WorkerQueue.getInstance().recallWorker(item);
		item.hideProgressBar();
		attachItemListener(item);
	}

	/**
	 * Shows the reward on a cleared item; tapping it takes the reward and removes the item.
	 */
	public void attachItemListener(final Building building)
	{
		building.showExpIcon(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				((JunkItem) building).onCreate();
				// Stops the tap from bubbling to the actors beneath; returning false means this
				// listener takes no later events of that touch.
				event.setBubbles(false);
				return false;
			}
		});
	}

	/**
	 * Gives the item's reward and takes it off the map and out of the database.
	 */
	public void demolishItem(JunkItem item)
	{
		MapTask task = (MapTask) item.data;
		// An item gives either rewardDiamond through resource type 1 or, with none, its
		// experience, never both.
		if(task.rewardDiamond > 0)
			ResourceHelper.addResource(1, task.rewardDiamond, true);
		else
			Analytics.getInstance().addExperience(task.exp);
		// The item is deleted before refreshItems so the reloaded list no longer holds it. Then
		// its actor leaves the stage's list and the map.
		DatabaseManager.getInstance().deleteMapItem(task);
		refreshItems();
		GameStage.instance.mapItems.remove(item);
		GameStage.instance.mapActor.destroyUnit(item, true);
		UserDataManager.getInstance().refreshListeners();
	}
}
