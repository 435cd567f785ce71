/*
 * Holds a user's point total read from JSON. id and points stay 0 when their keys are absent, and
 * only id has a getter.
 */
package garteto.model2;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserPoints {
    private int id;
    private int points;

    public UserPoints() {
        points = 0;
    }

    public UserPoints(JSONObject json) throws JSONException {
        points = 0;
        populate(json);
    }

    public void populate(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getInt("id");
        }

        if (json.has("points")) {
            points = json.getInt("points");
        }
    }

    public int getId() {
        return id;
    }
}
