/*
 * Reference to a spell by id that loads and caches its SpellData at the user's current level on
 * the first request.
 */
package garteto.model;

import garteto.battle.UserDataManager;

public class SpellRef {
	public String spellId;
	public String type;
	public int level = 1;
	private SpellData spell;
	
	public SpellRef () {
		
	}
	
	public SpellRef (String id) {
		spellId = id;
	}
	  
	public SpellRef (String id, String t) {
		spellId = id;
		type = t;
	}
	  
	public SpellData getSpell () {
		if (spell == null) {
			// level is set from the user's stats only on this first load; the cached spell is not
			// refreshed later.
			level = UserDataManager.getInstance().getStats().spellLevels.get(spellId);		
			spell = UserDataManager.getInstance().userData.spellTypes.get(spellId).get(level);
		}
		return spell;
	}
	
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * The copy shares the cached spell but not level, which returns to its default of 1.
	 */
	public SpellRef copy() {
		SpellRef c = new SpellRef();
		c.type = type;
		c.spellId = spellId;
		c.spell = spell;
		return c;
	}
}
