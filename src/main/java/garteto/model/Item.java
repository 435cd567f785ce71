/*
 * Builds a shop or catalogue item from a JSON object and holds its prices, placement size, level
 * limits and state stats. The constructor reads every field once; a background category skips
 * experience, sell price, limits and states. Prices and currency are worked out on each call from
 * the number of buildings of this item already placed on GameStage.instance, with the matched
 * entry written back into the stored fields. Limits are looked up by player level, and states are
 * kept sorted by state number.
 */
package garteto.model;

import com.calnoria.android.view.flingview.FlingerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garteto.game.GameStage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item implements FlingerData {
	private String itemId;
	private String name;
	private int level;
	private int price;
	private String category;
	private String description;
	private boolean hasItem;
	private boolean isNew = false;
	private boolean special = false;
	private String type;
	private int unusedCount;
	private int typeId;
	private boolean standalone;
	private int sellPrice;
	private String priceCurrency;
	private String sellPriceCurrency;
	private String subcategory = null;
	private int zIndex = -1;
	private int widthInTiles = 1;
	private int heightInTiles = 1;
	private String imageFile;
	private boolean locked;
	/**
	 * ItemPrice entries from item_prices, each tied to a building count; getPrice and
	 * getPriceCurrency search them by count.
	 */
	private ArrayList prices;
	private boolean released = true;
	private String maxValue;
	/**
	 * ItemLimit entries from item_limit, each an inclusive minLevel to maxLevel range with a
	 * maxCount.
	 */
	private ArrayList limits;
	/**
	 * BuildingStats entries from item_states, kept in ascending state order by sortItemStates.
	 */
	private ArrayList states;
	private int coverArea;
	private int defendArea;
	private int buyExp;
	private int creatureGene;
	private int version;
	private String godId;

	public Item(JSONObject itemData) throws JSONException {
		prices = new ArrayList();
		limits = new ArrayList();
		states = new ArrayList();
		// The asset name is the item_id plus ".png", so id "12" gives "12.png"; setImageFile can
		// replace it later.
		imageFile = itemData.getString("item_id") + ".png";
		priceCurrency = itemData.optString("price_currency", "coin");
		name = itemData.getString("name");		
		maxValue = itemData.getString("max_value");
		itemId = itemData.getString("item_id");
		level = itemData.getInt("level");
		price = itemData.getInt("price");
		category = itemData.getString("category");
		creatureGene = itemData.optInt("creature_gene");
		version = itemData.optInt("version", 1);
		if (itemData.has("description"))
			description = itemData.getString("description");
		if (itemData.has("type"))
			type = itemData.getString("type");
		if (itemData.has("unused_count"))
			unusedCount = itemData.getInt("unused_count");
		// locked and is_new are read with getInt, so both keys must be present or JSONException is
		// thrown; only the value 1 counts as true.
		locked = itemData.getInt("locked") == 1;
		if (itemData.has("has_item"))
			hasItem = itemData.getInt("has_item") == 1;
		isNew = itemData.getInt("is_new") == 1;
		special = itemData.optInt("special", 0) == 1;
		// A missing released key gives false here, although the field starts as true for items
		// made with the empty constructor.
		released = itemData.optInt("released", 0) == 1;
		if (itemData.has("type_id")) {
			typeId = itemData.optInt("type_id");
		}
		if (itemData.has("standalone")) {
			standalone = itemData.getInt("standalone") == 1;
		}
		// Background items skip buy_exp, sell price and currency, limits and states, so those stay
		// 0, null or empty.
		if (!category.equalsIgnoreCase("background")) {
			buyExp = itemData.getInt("buy_exp");
		}
		if (!category.equalsIgnoreCase("background")) {
			sellPrice = itemData.optInt("sell_price", 0);
		}
		if (!category.equalsIgnoreCase("background")) {
			sellPriceCurrency = itemData.optString("sell_price_currency",
					"coin");
		}

		subcategory = itemData.getString("subcategory");
		zIndex = itemData.optInt("z_index", -1);
		widthInTiles = itemData.optInt("width_in_tiles", 1);
		heightInTiles = itemData.optInt("height_in_tiles", 1);
		coverArea = itemData.optInt("cover_area", 0);
		defendArea = itemData.optInt("defend_area", 0);
		if (!category.equalsIgnoreCase("background")) {
			JSONArray levelsArray = itemData.optJSONArray("item_limit");
			for (int i = 0; i < levelsArray.length(); i++) {
				JSONObject jsonData = (JSONObject) levelsArray.get(i);
				limits.add(new ItemLimit(jsonData));
			}

			JSONArray statesArray = itemData.optJSONArray("item_states");
			for (int i = 0; i < statesArray.length(); i++) {
				JSONObject jsonData = (JSONObject) statesArray.get(i);
				states.add(new BuildingStats(jsonData));
			}
			// Sorting right after loading lets callers read states in ascending state order.
			sortItemStates();
		}
		godId = itemData.optString("god_id");
		// item_prices is read with getJSONArray, so every item, background included, must carry
		// the array or construction throws.
		JSONArray pricesArray = itemData.getJSONArray("item_prices");
		for (int i = 0; i < pricesArray.length(); i++) {
			JSONObject jsonData = (JSONObject) pricesArray.getJSONObject(i);
			prices.add(new ItemPrice(jsonData));
		}
	}

	/**
	 * Empty item for code that fills fields itself: the lists are empty, so getPriceEntry returns
	 * null and getLimitValue returns 0.
	 */
	public Item() {
		prices = new ArrayList();
		limits = new ArrayList();
		states = new ArrayList();
	}

	public void setImageFile(String imageFile){
		this.imageFile = imageFile;
	}
	
	@Override
	public String getAssetPath() {
		return imageFile;
	}

	public int getVersion(){
		return version;
	}
	
	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getPrice() {
		// The price applies to the next building, so the count of placed ones is raised by one:
		// with 2 placed, the entry with count 3 is used.
		int level = GameStage.instance.countBuildingsOfType(itemId) + 1;
		ItemPrice itemPrice = getPriceEntry(level);
		// A match overwrites the stored price; with no match the last stored value is returned,
		// whether it came from an earlier match or from JSON.
		if (itemPrice != null)
			price = itemPrice.price;
		return price;
	}

	public String getPriceCurrency() {
		// Same next-building lookup as getPrice, but it writes back and returns the currency.
		int level = GameStage.instance.countBuildingsOfType(itemId) + 1;
		ItemPrice itemPrice = getPriceEntry(level);
		if (itemPrice != null)
			priceCurrency = itemPrice.priceCurrency;
		return priceCurrency;
	}

	public String getCategory() {
		return category;
	}

	public String getType() {
		return type;
	}

	public boolean isHasItem() {
		return hasItem;
	}

	public String getDescription() {
		return description;
	}
	
	public boolean isNew(){
		return isNew;
	}
	
	public boolean isSpecial() {
		return special;
	}
	
	public void setHasItem(boolean hasItem) {
		this.hasItem = hasItem;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public int getWidthInTiles() {
		return widthInTiles;
	}

	public int getHeightInTiles() {
		return heightInTiles;
	}

	public int getTypeId() {
		return typeId;
	}
	public ArrayList getItemStates() {
		return this.states;
	}
	public ArrayList getItemLimits() {
		return this.limits;
	}
	/**
	 * Linear scan for an exact count match; the first match wins and null is returned when none
	 * matches.
	 */
	public ItemPrice getPriceEntry(int count) {
		for (int i = 0; i < this.prices.size(); i++) {
			ItemPrice itemPrice = (ItemPrice) this.prices.get(i);
			if (itemPrice.count == count) {
				return itemPrice;
			}
		}
		return null;
	}
	/**
	 * Returns the first limit whose inclusive range holds the level, or null; getLimitValue
	 * instead keeps the last match.
	 */
	public ItemLimit getLimitAt(int level) {
		for (int i = 0; i < this.limits.size(); i++) {
			ItemLimit itemLimit = (ItemLimit) this.limits.get(i);
			if ((level >= itemLimit.minLevel) && (level <= itemLimit.maxLevel)) {
				return itemLimit;
			}
		}
		return null;
	}

	// the last matching limit wins
	public int getLimitValue(int level) {
		// Stays 0 when no range holds the level, e.g. level 9 with ranges 1-3 and 4-6.
		int maxCount = 0;
		for (int i = 0; i < this.limits.size(); i++) {
			ItemLimit itemLimit = (ItemLimit) this.limits.get(i);
			if ((level >= itemLimit.minLevel) && (level <= itemLimit.maxLevel)) {
				maxCount = itemLimit.maxCount;
			}
		}
		return maxCount;
	}
	
	public void sortItemStates(){
		if (this.states != null){
			Collections.sort(states, new ItemStateComparator());
		}
	}
	
	/**
	 * Inner comparator used only by sortItemStates to order BuildingStats entries.
	 */
	class ItemStateComparator implements Comparator{

		@Override
		public int compare(Object arg0, Object arg1) {
			BuildingStats stat1 = (BuildingStats)arg0;
			BuildingStats stat2 = (BuildingStats)arg1;
			return compareItemStates(stat1, stat2);
		}
		
		public int compareItemStates(BuildingStats s1, BuildingStats s2){
			// Negative when s1 has the lower state, which gives ascending order, e.g. states 3 and
			// 1 give 2, so 1 sorts first.
			return s1.state - s2.state;			
		}
	}

	public int getCreatureGene() {
		return creatureGene;
	}

	public int getDefendArea() {
		return defendArea;
	}

	public int getCoverArea() {
		return coverArea;
	}

	/**
	 * The fling view treats an item as available only when it is released.
	 */
	@Override
	public boolean isAvailable() {
		return released;
	}
}
