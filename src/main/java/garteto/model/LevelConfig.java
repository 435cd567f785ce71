/*
 * Public-field holder for a keyed lookup, entries, labels and a level range; startIndex and
 * endIndex start at -1.
 */
package garteto.model;

import java.util.List;
import java.util.Map;

public class LevelConfig {
	
	public Map lookup;
	public List entries;
	public String code;
	public String kind;
	public String label;
	public String name;
	public int minLevel;
	public int maxLevel;
	public int startIndex = -1;
	public int endIndex = -1;

	public LevelConfig() {
	}
	

}
