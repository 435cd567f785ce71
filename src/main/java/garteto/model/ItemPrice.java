package garteto.model;

import org.json.JSONObject;

/**
 * A price tier read from JSON, defaulting to a count of 0, a price of 0 and the currency "coin".
 */
public class ItemPrice {
	public int count;
	public int price;
	public String priceCurrency;
	
	public ItemPrice (JSONObject json)
	{
		this.count = json.optInt("count", 0);
		this.price = json.optInt("price", 0);
		this.priceCurrency = json.optString("price_currency", "coin");
	}
}
