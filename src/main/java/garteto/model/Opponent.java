/*
 * Describes one opponent player, built from either of two JSON shapes. A Cage profile is attached
 * later through loadFromJson.
 */
package garteto.model;

import com.taldetor.android.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Opponent {
	public String userId2;
	public String fbId;
	public String firstName;
	public String lastName;
	public String picSquare;
	public String rating;
	public Cage profile;
	public int level;
	public long experience;
	public boolean selected = false;
	
	public Opponent() {
		
	}
	
	/**
	 * Records that carry first_name use uid, fb_id, first_name, last_name and pic_square, all
	 * required. Other records use user_id and name, with fb_id optional, lastName set empty and
	 * picSquare left null. A JSONException is logged and leaves the later fields unset.
	 */
	public Opponent(JSONObject json) {
		
		try {
			if(json.has("first_name")) {
				userId2 = json.getString("uid");
				fbId = json.getString("fb_id");
				firstName = json.getString("first_name");
				rating = json.getString("rating");
			    lastName = json.getString("last_name");
				picSquare = json.getString("pic_square");
			}
			else {
				userId2 = json.getString("user_id");
				fbId = json.optString("fb_id", "");
				firstName = json.getString("name");
				rating = json.getString("rating");
				lastName = "";
			}
			experience = json.getLong("experience");
			level = json.getInt("level");
		} catch (JSONException e) {
			Logger.logError("", e);
		}
	}
	
	public void loadFromJson(JSONObject jResponse) {
		profile = new Cage(jResponse);
	}
	
	/**
	 * Returns the profile only when its cageId equals type, otherwise null; loadFromJson must have
	 * run first.
	 */
	public Cage getCage(String type) {
		if(profile.cageId.equals(type)) {
			return profile;
		} else {
			return null;
		}
		
	}
}
