/*
 * Collects usage figures for a user read from JSON: install and last-use dates, play count, user
 * and app preference objects and two currency balances.
 */
package garteto.model2;

import java.util.Date;

import garteto.resources.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStats {
    private int id;
    private Date installDate;
    private Date lastUsedAt;
    private int totalPlays;
    private JSONObject userPrefs;
    private JSONObject appPrefs;
    private int balanceCurrency1;
    private int balanceCurrency2;

    public UserStats(JSONObject json) throws JSONException {
        id = 0;
        installDate = null;
        lastUsedAt = null;
        totalPlays = 0;
        userPrefs = new JSONObject();
        appPrefs = new JSONObject();
        balanceCurrency1 = 0;
        balanceCurrency2 = 0;
        populate(json);
    }

    public void populate(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getInt("id");
        }

        // Both dates share one try block, so a parse failure on install_date also skips
        // last_used_at. Any failure leaves the dates at their previous values without raising an
        // error.
        try {
            if (json.has("install_date")) {
                installDate = DateUtils.DATE_FORMAT.parse(json.getString("install_date"));
            }

            if (json.has("last_used_at")) {
                lastUsedAt = DateUtils.DATE_FORMAT.parse(json.getString("last_used_at"));
            }
        } catch (Exception e) {
        }

        if (json.has("total_plays")) {
            totalPlays = json.getInt("total_plays");
        }

        // An empty preferences string is treated as "{}", giving an empty object instead of a
        // JSONException. Any other text must be a JSON object; the same rule applies to app_prefs
        // below.
        if (json.has("user_prefs")) {
            String jsonString = json.getString("user_prefs");
            if (jsonString == null || "".equals(jsonString)) {
                jsonString = "{}";
            }

            userPrefs = new JSONObject(jsonString);
        }

        if (json.has("app_prefs")) {
            String jsonString = json.getString("app_prefs");
            if (jsonString == null || "".equals(jsonString)) {
                jsonString = "{}";
            }

            appPrefs = new JSONObject(jsonString);
        }

        // These keys use the "ballance" spelling; a key spelled "balance" would not be read.
        if (json.has("ballance_currency1")) {
            balanceCurrency1 = json.getInt("ballance_currency1");
        }

        if (json.has("ballance_currency2")) {
            balanceCurrency2 = json.getInt("ballance_currency2");
        }
    }
}
