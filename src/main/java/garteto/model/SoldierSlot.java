/*
 * Army slot holding a soldier type and count, and notifying a CountListener when the count
 * changes. Only the JSON constructor adds that listener, so slots made empty or by copy fire
 * events to no one. getSoldier matches the cached SoldierData to the user's current level for the
 * type.
 */
package garteto.model;

import java.beans.PropertyChangeSupport;

import garteto.battle.UserDataManager;
import garteto.listener.CountListener;

import org.json.JSONObject;

public class SoldierSlot {

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public int index;
  public String typeId;
  private int count;
  
  public SoldierSlot () {
	index = 0;
	typeId = "1";
	count = 0;
  }
  
  public SoldierSlot (JSONObject data) {
	index = data.optInt("i", 0);
	typeId = data.optString("type_id", "1");
	count = data.optInt("count", 0);
	
	// Attaching here means only slots loaded from JSON report count changes.
	addChangeListener();
  }

  @Override
  public Object clone() {
	// Returns a field-by-field copy, without Object.clone or any listener.
	return copy();
  }
	
  public SoldierSlot copy () {
	  SoldierSlot c = new SoldierSlot();
	  c.index = index;
	  c.typeId = typeId;
	  c.count = count;
	  c.soldier = soldier;
	  return c;
  }
  
  private SoldierData soldier;
  public SoldierData getSoldier () {
	  // The level is read on every call, so an upgrade made since the last call is picked up.
	  int level = UserDataManager.getInstance().getStats().soldierLevels.get(typeId);
	  if (soldier == null) {
		soldier = UserDataManager.getInstance().userData.soldierTypes.get(typeId).get(level);
	  } else if (soldier.level != level) {
		soldier = UserDataManager.getInstance().userData.soldierTypes.get(typeId).get(level);
	  }
	  return soldier;
  }
  
  public void addChangeListener() {
	  changeSupport.addPropertyChangeListener(new CountListener());
  }
  
  public int getCount() {
	return count;
  }
  
  public void setCount(int c, boolean force) {
	int oldValue = count;
    count = c;
    // Negative counts are clamped, so a request of -2 stores 0.
    if (count < 0)
      count = 0;
    // Events fire only when forced or when the slot becomes empty, and PropertyChangeSupport skips
    // them when old and new values are equal.
    if (force || count == 0)
      changeSupport.firePropertyChange("count", oldValue, count);
  }
}
