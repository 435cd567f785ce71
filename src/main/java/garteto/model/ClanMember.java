package garteto.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A clan member read from JSON. If a key is missing, the exception is printed, and the fields
 * after it keep their defaults of an empty string or 0.
 */
public class ClanMember {
	public String userId = "";
	public String name = "";
	public int level;
	public int rating;

	public ClanMember(JSONObject json) {
		try {
			// The keys are read in order, so a missing level leaves name as "" and rating as 0,
			// even if those keys are present.
			this.userId = json.getString("user_id");
			this.level = json.getInt("level");
			this.name = json.getString("name");
			this.rating = json.getInt("rating");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
