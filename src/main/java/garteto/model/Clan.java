/*
 * Builds a clan from server JSON. The constructor reads the scalar fields with zero or empty
 * defaults, URL-decodes name and description, and turns the required members array into
 * ClanMember2 objects. copy and clone return a new Clan that shares those member objects, and
 * getTotalRating sums their ratings.
 */
package garteto.model;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clan
{
	public int ownerId;
	public int clanTypeId;
	public int requiredRating;
	public int level;
	public int currentCoin;
	public int currentElixir;
	public String description;
	public String name;
	public String icon;
	public String id;
	/**
	 * Neither constructor fills memberSlots; both only create it empty.
	 */
	public ArrayList memberSlots;
	private ArrayList members;
	
	public Clan()
	{
		// members stays null here, so getTotalRating, getMembers and addMember fail on a Clan made
		// this way.
		memberSlots = new ArrayList();
	}
	
	public Clan(JSONObject json) throws JSONException 
	{
		memberSlots = new ArrayList();
		ownerId = json.optInt("owner_id", (int)0);
		clanTypeId = json.optInt("clan_type_id", (int)0);
		requiredRating = json.optInt("required_rating", (int)0);
		level = json.optInt("level", (int)0);
		currentCoin = json.optInt("current_coin", (int)0);
		currentElixir = json.optInt("current_elixir", (int)0);
		// URLDecoder turns + into a space and %XX escapes into characters, so "Iron+Wolves"
		// becomes "Iron Wolves". A malformed escape throws IllegalArgumentException.
		description = URLDecoder.decode((String)json.optString("description", ""));
		name = URLDecoder.decode((String)json.optString("name", ""));
		icon = json.optString("icon", "");
		id = json.optString("id", "0");
		// members is required: a missing key throws JSONException out of the constructor.
		JSONArray membersJson = json.getJSONArray("members");
		members = new ArrayList();
		for(int i = 0; i < membersJson.length(); i++)
		{
			ClanMember2 cm = new ClanMember2(membersJson.getJSONObject(i));
		    members.add(cm);
		}
	}
	
	/**
	 * Copies the scalar fields and the member list: memberSlots starts empty.
	 */
	public Clan copy()
	{
		Clan clan = new Clan();
		clan.ownerId = ownerId;
		clan.clanTypeId = clanTypeId;
		clan.requiredRating = requiredRating;
		clan.description = description;
		clan.level = level;
		clan.currentCoin = currentCoin;
		clan.currentElixir = currentElixir;
		clan.name = name;
		clan.icon = icon;
		clan.id = id;
		// The copy gets a new list holding the same ClanMember2 objects. Adding to the copy's list
		// leaves this clan alone, but changing a member shows in both.
		clan.members = members == null ? null : new ArrayList(members);
		return clan;
	}
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	public int getTotalRating()
	{
		int rating = 0;
		for(int i = 0; i < members.size(); i++)
		{
			rating += ((ClanMember2)members.get(i)).rating;
		}
		return rating;
	}
	
	public String getTypeName()
	{
		// Ids 1 to 3 map to fixed labels. Any other id, including the 0 default, returns an error
		// text instead of throwing.
		switch(clanTypeId)
		{
			case 1:
			return "Anyone can join";
			case 2:
			return "Invite only";
			case 3:
			return "Closed";
			default:
			return "ERROR CLAN TYPE ID RECEIVED!";
		}
	}
	
	public ArrayList getMembers()
	{
		// Returns the live list, so the caller's changes show up in this clan.
		return members;
	}
	
	public void addMember(ClanMember2 m)
	{
		members.add(m);
	}
}
