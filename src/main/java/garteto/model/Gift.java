/*
 * Holds one gift record parsed from JSON: its ids, type, claim and expiry times, message and
 * sender details.
 */
package garteto.model;

import org.json.JSONObject;

public class Gift {
	
	public int id;
	public int goodId;
	public String type;
	public int claimTime;
	public int expireTime;
	public String senderId;
	public String senderName = "";
	public String message = "";
	
	
	/**
	 * Any parsing failure is swallowed. Fields read before the failing key keep their values and
	 * the rest stay at 0, null or an empty string; a missing sender_name, for example, throws
	 * inside getString and leaves senderName empty.
	 */
	public Gift(JSONObject json) {
		try {
			id = json.getInt("id");
			goodId = json.getInt("good_id");
			type = json.getString("type");
			claimTime = json.getInt("claim_time");
			expireTime = json.getInt("expire_time");
			senderId = json.getString("sender_id");
			message = json.optString("message", "");
			if(message == null) {
				message = "";
			}
			
			if(json.getString("sender_name") != null) {
				senderName = json.getString("sender_name");
			}
			
		} catch (Exception e) { }
	}
}
