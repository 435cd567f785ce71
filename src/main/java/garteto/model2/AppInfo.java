/*
 * Describes one app parsed from JSON: numeric id, name, uid, type, package name and counts of
 * modes and levels.
 */
package garteto.model2;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private int id;
    private String name;
    private String uid;
    private String type;
    private String packageName;
    private int modeCount;
    private int levelCount;

    /**
     * Defaults are set before populate, so missing keys leave id at -1, the strings null and both
     * counts at 1.
     */
    public AppInfo(JSONObject json) throws JSONException {
        id = -1;
        name = null;
        uid = null;
        type = null;
        packageName = null;
        modeCount = 1;
        levelCount = 1;
        populate(json);
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public void populate(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getInt("id");
        }

        if (json.has("name")) {
            name = json.getString("name");
        }

        if (json.has("uid")) {
            uid = json.getString("uid");
        }

        // The JSON key is "package", stored as packageName because package is a Java keyword.
        if (json.has("package")) {
            packageName = json.getString("package");
        }

        if (json.has("type")) {
            type = json.getString("type");
        }

        if (json.has("mode_count")) {
            modeCount = json.getInt("mode_count");
        }

        if (json.has("level_count")) {
            levelCount = json.getInt("level_count");
        }
    }
}
