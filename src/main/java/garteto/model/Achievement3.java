/*
 * Holds one achievement or goal definition and the player's progress on it, built either from a
 * server JSON record or from a local database cursor row. The nested Reward wraps the reward JSON
 * and exposes its amounts and unlock names. loadTypeBitmap picks an icon source from type and
 * value and returns null until ShopManager2 reports loaded. All three icon paths go through
 * loadCachedBitmap, which fetches the file into a cache directory and decodes it. copyFrom
 * refreshes the definition fields from another instance while leaving progress and the image
 * alone.
 */
package garteto.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import garteto.battle.ShopManager2;
import garteto.download.ImageDownloader;
import garteto.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement3 {
	
	/**
	 * Non-static inner class, so each Reward needs an enclosing Achievement3; both constructors
	 * create it from a JSON object and keep that object for toString.
	 */
	public class Reward {
		JSONObject json;
		
		/**
		 * Missing keys give 0 for the amounts and an empty string for the names, as optInt and
		 * optString do. The field initializers below run before this body, so these values are the
		 * ones that remain.
		 */
		public Reward(JSONObject reward) {
			coin = reward.optInt("Coin");
			feather = reward.optInt("Feather");
			exp = reward.optInt("Exp");
			food = reward.optInt("Food");
			bird = reward.optString("Bird");
			item = reward.optString("Item");
			unlockBird = reward.optString("UnlockBird");
			unlockItem = reward.optString("UnlockItem");
			json = reward;
		}
		
		public int coin = 0;
		public int feather = 0;
		public int exp = 0;
		public int food = 0;
		public String bird;
		public String item;
		public String unlockBird;
		public String unlockItem;
		
		public String toString() {
			return json.toString();
		}
	}
	
	/**
	 * Comes from goal_id in JSON or from the _id column of a cursor row.
	 */
	public long goalId;
	public String title, description;
	public int value, count;
	public int type;
	public Reward reward;
	public String imgUrl;
	public int maxLevel;
	public int position;
	public int minLevel;
	public int cage;
	public String hint;
	public boolean released;
	public String statistics;
	/**
	 * Progress fields: only the Cursor constructor reads them from the row, while the JSON
	 * constructor leaves them at 0.
	 */
	public int status = 0;
	public int curCount = 0;
	public int stars = 0;
	public boolean locked = false;
	public String achievementId;

	private Bitmap image;
	/**
	 * Maps item type codes 1 to 4 to names; a new map is built for every instance.
	 */
	public HashMap itemTypeNames = new ItemTypes(this);
	
	public Achievement3() {
		
	}
	
	/**
	 * goal_id, title, goal_type, released and achievement_id are required and throw JSONException
	 * when absent; every other key falls back to 0 or an empty string.
	 */
	public Achievement3(JSONObject json) throws JSONException  {
		goalId = json.getLong("goal_id");
		title = json.getString("title");
		description = json.optString("description");
		value = json.optInt("value");
		count = json.optInt("count");
		type = json.getInt("goal_type");
		// The reward arrives as a JSON-encoded string; if it is missing or not valid JSON the
		// exception is swallowed and reward stays null.
		try
		{
			reward = new Reward(new JSONObject(json.getString("reward")));
		}
		catch (Exception e)
		{
			/* no reward */
		}
		imgUrl = json.optString("img_url");
		maxLevel = json.optInt("max_level");
		position = json.optInt("position");
		minLevel = json.optInt("min_level");
		cage = json.optInt("cage");
		hint = json.optString("hint");
		// True only for the value 1, e.g. 0 or 2 give false.
		released = json.getInt("released") == 1 ? true : false;
		statistics = json.optString("statistics");
		status = 0;
		achievementId = json.getString("achievement_id");
	}
	
	/**
	 * Reads one row by column name. Unlike the JSON path, the reward text is parsed unguarded, so
	 * an unparsable reward makes this constructor throw JSONException.
	 */
	public Achievement3(Cursor cursor) throws JSONException {
		int idColIndex = cursor.getColumnIndex("_id");
		goalId = cursor.getLong(idColIndex);
		
		
		int titleColIndex = cursor.getColumnIndex("title");
		title = cursor.getString(titleColIndex);
		
		int descriptionColIndex = cursor.getColumnIndex("description");
		description = cursor.getString(descriptionColIndex);
		
		int valueColIndex = cursor.getColumnIndex("value");
		value = cursor.getInt(valueColIndex);
		
		int countColIndex = cursor.getColumnIndex("count");
		count = cursor.getInt(countColIndex);
		
		int typeColIndex = cursor.getColumnIndex("type");
		type = cursor.getInt(typeColIndex);
		
		int rewardColIndex = cursor.getColumnIndex("reward");
		reward = new Reward(new JSONObject(cursor.getString(rewardColIndex)));
		
		int imgUrlColIndex = cursor.getColumnIndex("img_url");
		imgUrl = cursor.getString(imgUrlColIndex);
		
		int maxLevelColIndex = cursor.getColumnIndex("max_level");
		maxLevel = cursor.getInt(maxLevelColIndex);
		
		int positionColIndex = cursor.getColumnIndex("position");
		position = cursor.getInt(positionColIndex);
		
		int minLevelColIndex = cursor.getColumnIndex("min_level");
		minLevel = cursor.getInt(minLevelColIndex);
		
		int cageColIndex = cursor.getColumnIndex("cage");
		cage = cursor.getInt(cageColIndex);
		
		int hintColIndex = cursor.getColumnIndex("hint");
		hint = cursor.getString(hintColIndex);	
		
		int releasedColIndex = cursor.getColumnIndex("released");
		released = cursor.getInt(releasedColIndex) == 0 ? true : false;
				
		int statisticsColIndex = cursor.getColumnIndex("statistics");
		statistics = cursor.getString(statisticsColIndex);
		
		int curCountColIndex = cursor.getColumnIndex("cur_count");
		curCount = cursor.getInt(curCountColIndex);
		
		int statusColIndex = cursor.getColumnIndex("status");
		status = cursor.getInt(statusColIndex);
		
		int synchedColIndex = cursor.getColumnIndex("synched");
		stars = cursor.getInt(synchedColIndex);
		
		int achievementIdColIndex = cursor.getColumnIndex("achievement_id");
		achievementId = cursor.getString(achievementIdColIndex);
	}	
	
	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Type 7 loads a contract image, 2, 3 and 16 load a shop item found by id, and 15 loads a map
	 * item goal image; any other type gives null. value is the id in each case, e.g. type 15 with
	 * value 42 fetches the file 42.png from the map item goal folder.
	 */
	public Bitmap loadTypeBitmap() {
		Bitmap bitmap = null;
		
		if(ShopManager2.loaded) {
			if(type == 7) {
				bitmap = loadContractBitmap(value, "/Android/data/com.example.game/.cache/");
			} else if(type == 2 || type == 3 || type == 16) {
				bitmap = loadShopBitmap(value);
			} else if(type == 15) {
				String url = "http://assets.example/game/resources/map_items_goal/" + value + ".png";
				bitmap = loadCachedBitmap(url, "/Android/data/com.example.game/.cache/");
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Linear scan of the loaded shop items for the first one whose id parses to value. item is
	 * reset to null after each miss so that it is null when nothing matches.
	 */
	public Bitmap loadShopBitmap(int value) {
		Item item = null;
		
		for(int i=0; i<ShopManager2.onLoaded().items.size(); i++) {
			item = (Item) ShopManager2.onLoaded().items.get(i);
			if(Integer.valueOf(item.getItemId()) == value)
				break;
			else
				item = null;
		}
			
		if(item != null) {
			// Shop icons are cached in a separate subfolder.
			return loadCachedBitmap(item.getAssetPath(), "/Android/data/com.example.game/.cache/.shopcache/");
		} else {
			return null;
		}
	}
	
	/**
	 * Builds the contract image URL from value, e.g. 7 gives 7.png, and caches it under cacheDir.
	 */
	public Bitmap loadContractBitmap(int value, String cacheDir) {
		String url = "http://assets.example/game/resources/contracts/" + value + ".png";		
		Bitmap contractBmp = loadCachedBitmap(url, cacheDir);		
		return contractBmp;
	}
	
	/**
	 * Returns the decoded bitmap, or null when any step fails; failures are printed and swallowed.
	 */
	public Bitmap loadCachedBitmap(String url, String cacheDir) {		
		Bitmap cache = null;
		File sdCardDir;
		
		try {
			// Appends a name derived from url to the directory; this changes only the local copy
			// of the parameter.
			cacheDir += AppUtils.parentAndFileName(url);
			sdCardDir = ImageDownloader.ensureFile(url, cacheDir, null);
			FileInputStream sdCardFile = new FileInputStream(sdCardDir);
			// The inner finally closes the stream even when decoding throws.
			try {
				cache = BitmapFactory.decodeStream(sdCardFile);
			} finally {
				sdCardFile.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return cache;
	}
	
	/**
	 * Copies definition fields only. goalId, value, count, imgUrl, cage, the progress fields,
	 * locked and the image keep their current values, and reward is shared by reference rather
	 * than duplicated.
	 */
	public void copyFrom(Achievement3 cheevo)
	{
		title = cheevo.title;
		description = cheevo.description;
		type = cheevo.type;
		reward = cheevo.reward;
		maxLevel = cheevo.maxLevel;
		position = cheevo.position;
		minLevel = cheevo.minLevel;
		hint = cheevo.hint;
		released = cheevo.released;
		statistics = cheevo.statistics;
		achievementId = cheevo.achievementId;
	}
}
