/*
 * Holds one achievement read from a server JSON object: its title, goal, app identifiers, two
 * image URLs, a scope type and a list of award items. Awards are not built from the JSON directly.
 * Each award string is looked up in the item list held by the SessionManager singleton, so that
 * list must be loaded before populate runs, or the awards are skipped.
 */
package garteto.model2;

import java.util.ArrayList;

import garteto.api.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Achievement {
    private int achievementId;

    /**
     * Constants are lower-case because populate maps the "type" string with valueOf, which needs
     * an exact match. Any other string throws IllegalArgumentException.
     */
    enum AchievementType {
        game,
        level,
        user;
    }

    private String title;
    private String goal;
    private ArrayList awards;
    private int appMode;
    private int appId;
    private String achievedImage;
    private String unachievedImage;
    private AchievementType type;

    public Achievement() {
        awards = new ArrayList();
        type = AchievementType.level;
    }

    public Achievement(JSONObject json) throws JSONException {
        awards = new ArrayList();
        type = AchievementType.level;
        populate(json);
    }

    /**
     * Every key is optional, and an absent key leaves the current value. Awards are appended, so
     * populating the same object twice doubles the list.
     */
    public void populate(JSONObject json) throws JSONException {
        if (json.has("id")) {
            setId(json.getInt("id"));
        }

        if (json.has("title")) {
            title = json.getString("title");
        }

        if (json.has("goal")) {
            goal = json.getString("goal");
        }

        if (json.has("app_mode")) {
            appMode = json.getInt("app_mode");
        }

        if (json.has("app_id")) {
            appId = json.getInt("app_id");
        }

        if (json.has("achieved_image")) {
            setAchievedImage(json.getString("achieved_image"));
        }

        if (json.has("unachieved_image")) {
            setUnachievedImage(json.getString("unachieved_image"));
        }

        ItemList itemList = SessionManager.getInstance().getItems();
        if(itemList != null) {
            if (json.has("awards")) {
                JSONArray awardsJSON = json.getJSONArray("awards");

                for (int i = 0; i < awardsJSON.length(); i++) {
                    awards.add(itemList.getItem(awardsJSON.getString(i)));
                }
            }
        }

        if (json.has("type")) {
            type = AchievementType.valueOf(json.getString("type"));
        }
    }

    public void setId(int id) {
        achievementId = id;
    }

    public void setAchievedImage(String url) {
        achievedImage = url;
    }

    public void setUnachievedImage(String url) {
        unachievedImage = url;
    }
}
