/*
 * Holds one battle report from a server JSON record. Star count, won percentage, rating changes
 * and multiplier sit in a nested fight_data object, while the other values are top-level keys.
 */
package garteto.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FightReport {
    
    public String id;
    public String attackerId;
    public String attackerUsername;
    public String defenderUsername;
    public String defenderId;
    public int starCount;
    public int wonPercent;
    public int defenderRatingChange;
    public int attackerRatingChange;
    public String fightDate;
    public int attackerRating;
    public int lootCoinAmount = 0;
    public int lootElixirAmount = 0;
    public double multiplier;
    public long revengeTimestamp;
    /**
     * Neither constructor fills these lists.
     */
    public ArrayList<ItemCost> rounds = new ArrayList<ItemCost>();
    public ArrayList<SpellCost> events = new ArrayList<SpellCost>();
    private final int version = 1;
    
    public FightReport() {
        
    }
    
    /**
     * Only fight_data is required: getJSONObject throws JSONException when it is missing. Every
     * other absent key takes the default given here, such as "1" for the ids and the date, an
     * empty name, or 0.
     */
    public FightReport(JSONObject json) throws JSONException {
        
        id = json.optString("id", "1");
        attackerId = json.optString("attacker_id", "1");
        attackerUsername = json.optString("attacker_username", "");
        defenderUsername = json.optString("defender_username", "");
        defenderId = json.optString("defender_id", "1");
        // Inside fight_data each value is still optional and defaults to 0.
        starCount = json.getJSONObject("fight_data").optInt("star_count", 0);
        wonPercent = json.getJSONObject("fight_data").optInt("won_percent", 0);
        lootElixirAmount = json.optInt("loot_elixir_amount", 0);
        lootCoinAmount = json.optInt("loot_coin_amount", 0);
        defenderRatingChange = json.getJSONObject("fight_data").optInt("defender_rating_change", 0);
        attackerRatingChange = json.getJSONObject("fight_data").optInt("attacker_rating_change", 0);
        fightDate = json.optString("fight_date", "1");
        attackerRating = json.optInt("attacker_rating", 0);
        multiplier = json.getJSONObject("fight_data").optDouble("multiplier", 0);
        revengeTimestamp = json.optLong("revenge_timestamp", 0);
    }
}
