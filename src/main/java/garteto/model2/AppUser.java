/*
 * Wraps the JSON object as received and stores the reference without reading any field.
 */
package garteto.model2;

import org.json.JSONObject;

/**
 * The session user's record for this app ("app_user" of the session response), kept as sent.
 */
public class AppUser {
    private final JSONObject json;

    public AppUser(JSONObject json) {
        this.json = json;
    }
}
