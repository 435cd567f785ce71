/*
 * Models a named category of apps parsed from JSON: its id, category key, market query and name,
 * plus a list of AppInfo entries built one per element of the "apps" array.
 */
package garteto.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCategory {
    private Integer id;
    private String category;
    private String marketQuery;
    private String name;
    private ArrayList apps;
    /**
     * Reference to the last object passed to populate.
     */
    private JSONObject rawJson;

    public AppCategory() {
        id = null;
        category = null;
        marketQuery = null;
        name = null;
        apps = new ArrayList();
        rawJson = null;
    }

    public AppCategory(JSONObject json) throws JSONException {
        id = null;
        category = null;
        marketQuery = null;
        name = null;
        apps = new ArrayList();
        rawJson = null;
        populate(json);
    }

    /**
     * Fields are overwritten only when their key is present. Apps are appended, so a second call
     * adds to the list. A malformed element in "apps" throws JSONException out of the AppInfo
     * constructor after the earlier elements have been added.
     */
    public void populate(JSONObject json) throws JSONException {
        rawJson = json;
        if (json.has("id")) {
            id = json.getInt("id");
        }

        if (json.has("market_query")) {
            marketQuery = json.getString("market_query");
        }

        if (json.has("category")) {
            category = json.getString("category");
        }

        if (json.has("name")) {
            name = json.getString("name");
        }

        if (json.has("apps")) {
            JSONArray appsJson = json.getJSONArray("apps");

            for (int i = 0; i < appsJson.length(); i++) {
                apps.add(new AppInfo(appsJson.getJSONObject(i)));
            }
        }
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
