/*
 * Builds an achievement from JSON, reading id and name with defaults and splitting the
 * comma-separated actions string into an array.
 */
package garteto.model;

import org.json.JSONObject;

public class Achievement2
{
    public int id;
    public String name;
    public String[] actions;
    
    public Achievement2(final JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("name");
        this.actions = jsonObject.optString("actions").split(",");
    }
}
