/*
 * Describes a creature type with an active flag and a level range stored as strings. Every
 * constructor starts from an active bot with levels 1 to 4.
 */
package garteto.model;

import org.json.JSONObject;

public class CreatureType
{
    /**
     * Shared by all instances and set once in the static initializer.
     */
    public static String creaturesPath;
    public String creatureType;
    public boolean active;
    public String minLevel;
    public String maxLevel;
    
    /**
     * Returns copy() rather than calling Object.clone, so no CloneNotSupportedException can arise.
     */
    @Override
    public Object clone() {
        return this.copy();
    }
    
    public CreatureType() {
        this.creatureType = "bot";
        this.active = true;
        this.minLevel = "1";
        this.maxLevel = "4";
    }
    
    public CreatureType(final String creatureType) {
        this.creatureType = "bot";
        this.active = true;
        this.minLevel = "1";
        this.maxLevel = "4";
        this.creatureType = creatureType;
    }
    
    /**
     * Reads only creature_type, falling back to bot. The active flag and level range keep their
     * defaults.
     */
    public CreatureType(final JSONObject jsonObject) {
        this.creatureType = "bot";
        this.active = true;
        this.minLevel = "1";
        this.maxLevel = "4";
        this.creatureType = jsonObject.optString("creature_type", "bot");
    }
    
    /**
     * Starts from a default instance and copies creatureType, minLevel and active onto it.
     */
    public CreatureType copy() {
        final CreatureType creatureType = new CreatureType();
        creatureType.creatureType = this.creatureType;
        creatureType.minLevel = this.minLevel;
        creatureType.active = this.active;
        return creatureType;
    }
    
    static {
        CreatureType.creaturesPath = "creatures/bots";
    }
}
