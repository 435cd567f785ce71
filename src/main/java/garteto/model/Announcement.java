package garteto.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An announcement read from a JSON object's id, name and message. Any missing key makes the
 * constructor throw a JSONException. copyFrom copies the name and message but keeps this object's
 * own id.
 */
public class Announcement {
	public int id;
	public String name;
	public String message;

	public Announcement(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.message = json.getString("message");
	}

	public Announcement() { 
	}
	
	public void copyFrom(Announcement announcement) {
		this.name = announcement.name;
		this.message = announcement.message;
	}

}
