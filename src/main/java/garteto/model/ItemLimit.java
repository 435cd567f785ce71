/*
 * Holds one item limit record parsed from a JSON object.
 */
package garteto.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemLimit
{
    public int limitId;
    public int itemId;
    public String type;
    public int minLevel;
    public int maxLevel;
    public int maxCount;
    
    public ItemLimit(final JSONObject obj) {
        this.minLevel = 0;
        this.maxLevel = 0;
        this.maxCount = 0;
        // Reads stop at the first missing required key; earlier fields keep their values and later
        // ones stay at defaults, so without "max_level" both maxLevel and maxCount remain 0 and no
        // exception escapes.
        try {
            this.limitId = obj.getInt("id");
            this.itemId = obj.optInt("item_id", 0);
            this.type = obj.optString("type", "");
            this.minLevel = obj.getInt("min_level");
            this.maxLevel = obj.getInt("max_level");
            this.maxCount = obj.getInt("max_count");
        }
        catch (JSONException err) {
            err.printStackTrace();
        }
    }
}
