/*
 * Spell slot tracking ready and training counts and reporting each change through a
 * TrainingListener. Only the JSON constructor attaches that listener. getSpell reloads the cached
 * SpellData whenever the user's level for this spell has changed.
 */
package garteto.model;

import java.beans.PropertyChangeSupport;

import garteto.battle.UserDataManager;
import garteto.listener.TrainingListener;

import org.json.JSONObject;

public class SpellSlot {
  
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  
  public int index;
  public String spellId;
 
  private int readyCount;
  private int trainingCount;
  
  public SpellSlot () {
	index = 0;
	spellId = "1";
	readyCount = 0;
	trainingCount = 0;
  }
  
  public SpellSlot (JSONObject data) {
	index = data.optInt("i", 0);
	spellId = data.optString("spell_id", "1");
	// The ready count is stored under "count" and the training count under "training" in the JSON.
	readyCount = data.optInt("count", 0);
	trainingCount = data.optInt("training", 0);
	
	// Attaching here means only slots loaded from JSON report count changes.
	addChangeListener();
  }

  @Override
  public Object clone() {
	return copy();
  }
	
  private SpellData spell;
  public SpellData getSpell () {
	  // The level is read on every call, so an upgrade is picked up on the next call.
	  int level = UserDataManager.getInstance().getStats().spellLevels.get(spellId);
	  if (spell == null) {
		spell = UserDataManager.getInstance().userData.spellTypes.get(spellId).get(level);
	  } else if (spell.level != level) {
		spell = UserDataManager.getInstance().userData.spellTypes.get(spellId).get(level);
	  }
	  return spell;
  }
  
  public void addChangeListener() {
	  changeSupport.addPropertyChangeListener(new TrainingListener());
  }
  
  public int getReadyCount() {
	return readyCount;
  }
  
  public void setReadyCount(int c) {
	int oldValue = readyCount;
    readyCount = c;
    if (readyCount < 0)
    	readyCount = 0;
    // Unlike SoldierSlot, every change fires; PropertyChangeSupport still skips events where old
    // and new values are equal.
    changeSupport.firePropertyChange("readyCount", oldValue, readyCount);
  }
  
  public int getTrainingCount() {
	return trainingCount;
  }
  
  public void setTrainingCount(int c) {
	int oldValue = trainingCount;
    trainingCount = c;
    if (trainingCount < 0)
    	trainingCount = 0;
    // Fires on each change after clamping; setting the same value sends nothing.
    changeSupport.firePropertyChange("trainingCount", oldValue, trainingCount);
  }
  
  public SpellSlot copy () {
	  SpellSlot c = new SpellSlot();
	  c.index = index;
	  c.spellId = spellId;
	  c.spell = spell;
	  c.readyCount = readyCount;
	  c.trainingCount = trainingCount;
	  // Calls getSpell so the copy carries data for the current level, replacing the cached value
	  // copied above.
	  c.spell = getSpell();
	  return c;
  }
}
