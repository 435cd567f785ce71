/*
 * Holds one clan boost read from JSON; clan_boost_id falls back to 1 and every other field to an
 * empty string or 0.
 */
package garteto.model;

import org.json.JSONObject;

public class ClanBoost
{
	public String boostName;
	public int clanBoostId;
	public String boostType;
	public int boostValue;
	public String boostCurrency;
	
	public ClanBoost(JSONObject json)
	{
		boostName = json.optString("boost_name", "");
		clanBoostId = json.optInt("clan_boost_id", (int)1);
		boostType = json.optString("boost_type", "");
		boostValue = json.optInt("boost_value", 0);
		boostCurrency = json.optString("boost_currency", "");
	}
}
