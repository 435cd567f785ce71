/*
 * Turns one chat entry from a server JSON object into a record of string fields, URL-decoding the
 * sender name, message text and target name.
 */
package garteto.chat;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage
{
    public String timestamp;
    public String senderName;
    public String message;
    public String senderUserId;
    public String type;
    public String targetName;
    public String targetUserId;
    public String role;
    
    /**
     * Every field is set to "" first, so an object is always built and no field is null even when
     * keys are absent.
     */
    public ChatMessage(final JSONObject json) {
        this.timestamp = "";
        this.senderName = "";
        this.message = "";
        this.senderUserId = "";
        this.type = "";
        this.targetName = "";
        this.targetUserId = "";
        this.role = "";
        // Keys are read in order, and the first missing one throws. Fields read before it keep
        // their values and the rest stay "".
        try {
            this.timestamp = json.getString("timestamp");
            this.senderName = URLDecoder.decode(json.getString("sender_name"));
            this.message = URLDecoder.decode(json.getString("message"));
            this.senderUserId = json.getString("sender_user_id");
            this.type = json.getString("type");
            this.targetName = URLDecoder.decode(json.getString("target_name"));
            this.targetUserId = json.getString("target_user_id");
            this.role = json.getString("role");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
