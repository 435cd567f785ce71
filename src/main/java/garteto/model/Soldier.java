/*
 * Soldier kind of creature that loads its per-level SoldierData lazily from UserDataManager and
 * caches it.
 */
package garteto.model;

import garteto.battle.UserDataManager;

import org.json.JSONObject;

public class Soldier extends CreatureType {

  public boolean enabled = true;
  public int count = 0;
  public float scale = 0;
  
  private SoldierData data;
  private int level = 0;
  
  public String uiId;
  @Override
  public CreatureType copy() {
 	  return copy2();
  }

  public Soldier() {
  }
  
  public Soldier(String id) {
  	super(id);
  	// maxLevel holds the soldier's type id here, and getData uses it as the key for both level and
  	// data lookups.
  	maxLevel = id;
  	creatureType = "soldier";
  }
	  
  public Soldier(JSONObject data) {
  	super(data);
  	uiId = data.optString("ui_id", "1");
  	maxLevel = data.optString("type_id", "1");
  	creatureType = "soldier";
  }
  
  public void setLevel(int level) {
	 this.level = level;
  }
  
  /**
   * The copy keeps ids and type but not level or data, so the copy loads its data again on its
   * first getData call.
   */
  public Soldier copy2 () {
	super.copy();
    Soldier c = new Soldier();
    c.minLevel = minLevel;
    c.uiId = uiId;
    c.maxLevel = maxLevel;
    c.creatureType = creatureType;
    return c;
  }
  
  public SoldierData getData () {
	if (data == null) {
	  // Level 0 means no level was set, so the stored level for this type is read from the user's
	  // stats.
	  if (level == 0) // load level if not set yet
	    level = UserDataManager.getInstance().getStats().soldierLevels.get(maxLevel);
	  // The result is cached, so a later setLevel has no effect unless setData replaces or clears
	  // it.
	  data = UserDataManager.getInstance().userData.soldierTypes.get(maxLevel).get(level);
	}
    return data;
  }
  
  public void setData(SoldierData d) {
	data = d;
  }
}
