/*
 * Loads the shop catalogue asynchronously. The private constructor sends the request, and
 * getInstance sends it again when the previous reply was an error, so every use after a failure
 * retries. onSuccess parses the reply into fresh lists and swaps them in together, then passes the
 * map item definitions to ItemManager, sets the static loaded flag and tells the listener. The
 * lookups scan these lists in order and return null or empty results until the catalogue has
 * arrived.
 */
package garteto.battle;

import garteto.api2.ServerApi;
import garteto.model.Item;
import garteto.model.ItemLimit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop catalogue, asked from the server when the catalogue is first used (and again at the
 * next use after a failed request): the items
 * (model.Item) with their levels, the limits that hold for whole categories, and the definitions
 * of the map items (ItemManager). loaded is set once it has arrived; the listener hears of it
 * then, or at once if it is set later.
 */
public class ShopManager2 implements ServerApi.ApiCallback
{
	public static boolean loaded;
	private static ShopManager2 instance;

	public ArrayList items = new ArrayList();
	public ArrayList newItems = new ArrayList();
	private ArrayList limits = new ArrayList();
	private OnShopLoadedListener listener;
	/**
	 * Volatile so that a failure recorded by the reply callback is seen by getInstance on another
	 * thread.
	 */
	private volatile boolean failed;

	private ShopManager2()
	{
		ServerApi.getShopItems(this);
	}

	public static synchronized ShopManager2 getInstance()
	{
		if(instance == null)
			instance = new ShopManager2();
		else if(instance.failed)
		{
			// Cleared before resending, so later calls do not send the request again while this
			// one is in flight.
			instance.failed = false;
			ServerApi.getShopItems(instance);
		}
		return instance;
	}

	public static ShopManager2 onLoaded()
	{
		return getInstance();
	}

	public void setListener(OnShopLoadedListener listener)
	{
		this.listener = listener;
		// A listener set after the catalogue arrived is called at once, so it hears of the load
		// however late it registers.
		if(loaded && listener != null)
			listener.onLoaded();
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException
	{
		// The lists are built locally and assigned only after parsing, so a JSONException partway
		// through leaves the previous catalogue in place.
		ArrayList loadedItems = new ArrayList();
		ArrayList loadedNewItems = new ArrayList();
		ArrayList loadedLimits = new ArrayList();
		JSONArray values = response.getJSONArray("values");
		for(int i = 0; i < values.length(); i++)
		{
			Item item = new Item(values.getJSONObject(i));
			loadedItems.add(item);
			if(item.isNew())
				loadedNewItems.add(item);
		}
		JSONArray limitValues = response.optJSONArray("limits");
		// limits is optional: a missing array leaves the new limit list empty.
		for(int i = 0; limitValues != null && i < limitValues.length(); i++)
			loadedLimits.add(new ItemLimit(limitValues.getJSONObject(i)));
		items = loadedItems;
		newItems = loadedNewItems;
		limits = loadedLimits;
		if(response.has("map_items"))
			ItemManager.getInstance().setDefinitions(response.getJSONArray("map_items"));
		loaded = true;
		if(listener != null)
			listener.onLoaded();
	}

	@Override
	public void onError(String message, Exception e)
	{
		System.err.println("shop catalogue: " + message);
		failed = true;
	}

	public Item findItemById(String itemId)
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(((Item) items.get(i)).getItemId().equals(itemId))
				return (Item) items.get(i);
		}
		return null;
	}

	/**
	 * The limit of a whole category at the given level, or null when none is set for it.
	 */
	public ItemLimit findItemLimit(String category, int level)
	{
		for(int i = 0; i < limits.size(); i++)
		{
			ItemLimit limit = (ItemLimit) limits.get(i);
			// Level ranges include both ends, and the first matching limit in catalogue order
			// wins.
			if(limit.type.equals(category) && level >= limit.minLevel && level <= limit.maxLevel)
				return limit;
		}
		return null;
	}

	/**
	 * The levels of an item (BuildingStats, in level order), or null for an item not in the shop.
	 */
	public ArrayList getItemVariants(String itemId)
	{
		Item item = findItemById(itemId);
		return item != null ? item.getItemStates() : null;
	}

	/**
	 * The levels of the item of the given type, or null when no item has it.
	 */
	public ArrayList getStats(int typeId)
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(((Item) items.get(i)).getTypeId() == typeId)
				return ((Item) items.get(i)).getItemStates();
		}
		return null;
	}

	/**
	 * The items of a shop tab (their subcategory: "army", "economy", ...; an item's category is
	 * its building type) in catalogue order ("category.new" gives the new items); with
	 * availableOnly, those on sale only.
	 */
	public ArrayList getItemsByCategory(String category, boolean availableOnly)
	{
		ArrayList source = category.equals("category.new") ? newItems : items;
		ArrayList result = new ArrayList();
		for(int i = 0; i < source.size(); i++)
		{
			Item item = (Item) source.get(i);
			// For the new tab, every new item is taken without checking its subcategory.
			if((source == newItems || item.getSubcategory().equals(category)) && (!availableOnly || item.isAvailable()))
				result.add(item);
		}
		return result;
	}

	public interface OnShopLoadedListener
	{
		void onLoaded();
	}
}
