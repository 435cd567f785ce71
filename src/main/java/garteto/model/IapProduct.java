package garteto.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app product record read from JSON. Fields are read in order, and the first missing key
 * stops the reading: its exception is printed, and that field and the ones after it stay 0 or
 * null.
 */
public class IapProduct {
	public int id;
	public String sku;
	public int minLevel;
	public int maxLevel;
	public int amount;

	public IapProduct(JSONObject json) {
		try {
			this.id = json.getInt("id");
			this.sku = json.getString("sku");
			this.minLevel = json.getInt("min_level");
			this.maxLevel = json.getInt("max_level");
			this.amount = json.getInt("amount");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
