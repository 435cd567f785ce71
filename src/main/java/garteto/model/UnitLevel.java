/*
 * Reads id, count c and level l from JSON in that order. A JSONException is printed and leaves any
 * field not yet read at null or 0, so a missing c gives count 0 and level 0 while id is set.
 */
package garteto.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitLevel
{
    private String id;
    private int count;
    private int level;

    public UnitLevel(JSONObject json)
    {
        try
        {
            id = json.getString("id");
            count = json.getInt("c");
            level = json.getInt("l");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getId()
    {
        return id;
    }

    public int getCount()
    {
        return count;
    }

    public int getLevel()
    {
        return level;
    }
}
