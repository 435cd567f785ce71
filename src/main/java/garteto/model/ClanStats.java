/*
 * Reads clan statistics from JSON: id, type and level default to 1, coin and elixir to 0. The
 * optional boosts array becomes ClanBoost objects. A JSONException while reading it is printed and
 * keeps the boosts parsed before it, so the constructor never throws.
 */
package garteto.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClanStats
{
	public int id;
	public int clanTypeId;
	public int level;
	public int clanCoin;
	public int clanElixir;
	public ArrayList boosts;
	
	public ClanStats(JSONObject json)
	{
		id = json.optInt("id", (int)1);
		clanTypeId = json.optInt("clan_type_id", (int)1);
		level = json.optInt("level", (int)1);
		clanCoin = json.optInt("clan_coin", 0);
		clanElixir = json.optInt("clan_elixir", (int)0);
		boosts = new ArrayList();
		try
		{
			if(json.has("boosts"))
			{
				JSONArray boostsJson = json.getJSONArray("boosts");
				for(int i = 0; i < boostsJson.length(); i++)
				{
					ClanBoost cb = new ClanBoost(boostsJson.getJSONObject(i));
					boosts.add(cb);
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
