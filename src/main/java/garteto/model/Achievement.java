/*
 * Holds an achievement's definition and the player's progress on it. It is built either from a
 * server JSON object or from a local database row. Both constructors keep the raw comma-separated
 * values text in achValues and turn it into the values array through parseValues. The reward is
 * stored as JSON text and parsed into a Reward object. copyFrom refreshes the definition fields
 * but keeps the id, released flag, progress, status and achValues.
 */
package garteto.model;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement {
	public String title;
	public String description;
	public int typeId;
	public int groupId;
	public Reward reward;
	public int position;
	public int[] values;
	public int achievementId;
	public int released;
	public int currentCount = 0;
	public int status = 0;
	/**
	 * Neither constructor sets maxCount or lastValue.
	 */
	public int maxCount = 0;
	public int lastValue = 0;
	public String achValues;
	
	public Achievement (JSONObject jsonObject) throws JSONException
	{
		this.achievementId = jsonObject.optInt("id");
		this.typeId = jsonObject.optInt("type_id");
		this.groupId = jsonObject.optInt("group_id");
		this.title = jsonObject.optString("title");
		this.description = jsonObject.optString("description");
		this.position = jsonObject.optInt("position");
		this.released = jsonObject.optInt("released");
		// The reward arrives as a JSON string nested in the object, so it is read with getString
		// and then parsed. If it is missing or malformed, a JSONException is thrown.
		this.reward = new Reward (new JSONObject(jsonObject.getString("reward")));
		// optString returns an empty string when the key is missing. parseValues then splits that
		// into one empty part, and Integer.valueOf throws on it.
		this.achValues = jsonObject.optString("values");
		parseValues ();
	}
	
	private void parseValues ()
	{
		// Splits the text on commas, so "10,50,100" becomes {10, 50, 100}. Every part must be an
		// integer with no spaces, or a NumberFormatException is thrown.
		String [] valueStrings = this.achValues.split(",");
		this.values = new int [valueStrings.length];
		for (int i=0; i<valueStrings.length; i++)
		{
			this.values[i] = Integer.valueOf(valueStrings[i]);
		}
	}
	
	/**
	 * Unlike the JSON path, this one also restores current_count and status from the row.
	 */
	public Achievement (Cursor cursor) throws JSONException
	{
		this.achievementId = cursor.getInt(cursor.getColumnIndex("_id"));
		this.title = cursor.getString(cursor.getColumnIndex("title"));
		this.description = cursor.getString(cursor.getColumnIndex("description"));
		this.typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
		this.groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
		this.reward = new Reward(new JSONObject(cursor.getString(cursor.getColumnIndex("reward"))));
		this.position = cursor.getInt(cursor.getColumnIndex("position"));
		this.released = cursor.getInt(cursor.getColumnIndex("released"));
		this.currentCount = cursor.getInt(cursor.getColumnIndex("current_count"));
		this.status = cursor.getInt(cursor.getColumnIndex("status"));
		this.achValues = cursor.getString(cursor.getColumnIndex("ach_values"));
		parseValues ();
	}
	
	public void copyFrom (Achievement achievement)
	{
		this.title = achievement.title;
		this.description = achievement.description;
		this.typeId = achievement.typeId;
		this.groupId = achievement.groupId;
		// The reward and values are assigned by reference, so both achievements then share the
		// same Reward object and the same array.
		this.reward = achievement.reward;
		this.position = achievement.position;
		this.values = achievement.values;
	}
	
	/**
	 * Not a static class, so each Reward needs an enclosing Achievement instance. The keys start
	 * with capitals; a missing number becomes 0 and a missing Item becomes an empty string.
	 * toString returns the original JSON text.
	 */
	public class Reward
	{
		public int coin = 0;
		public int feather = 0;
		public int exp = 0;
		public String item;
		JSONObject json;
		public Reward (JSONObject json)
		{
			this.coin = json.optInt("Coin");
			this.feather = json.optInt("Feather");
			this.exp = json.optInt("Exp");
			this.item = json.optString("Item");
			this.json = json;
		}
		
		@Override
		public String toString ()
		{
			return this.json.toString();
		}
	}
}
