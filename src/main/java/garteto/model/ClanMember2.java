/*
 * Reads a clan member from JSON with getString and getInt, so a missing user_id, level, rating,
 * name or role throws JSONException. status always starts at 1, and the donation labels and the 48
 * by 125 width and height are fixed values set before parsing.
 */
package garteto.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanMember2
{
	public String userId;
	public int level;
	public int rating;
	public int status;
	public String name;
	public String role;
	public String troopsDonatedLabel;
	public String troopsReceivedLabel;
	
	public int width;
	public int height;


	public ClanMember2(JSONObject json) throws JSONException 
	{
		troopsDonatedLabel = "Troops donated:";
		troopsReceivedLabel = "Troops received:";
		width = 48;
		height = 125;
		userId = json.getString("user_id");
		level = json.getInt("level");
		rating = json.getInt("rating");
		status = 1;
		name = json.getString("name");
		role = json.getString("role");
	}
	
}
