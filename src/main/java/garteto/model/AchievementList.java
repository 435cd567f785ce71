package garteto.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a raw list of AchievementEntry objects and finds one by key with a linear scan. It returns
 * the first entry whose key matches, or null if none does.
 */
public class AchievementList {
	private ArrayList achievements = new ArrayList();
	
	public AchievementEntry findAchievement (String name)
	{
	    Iterator itr = this.achievements.iterator();
	    while (itr.hasNext())
	    {
	        AchievementEntry entry = (AchievementEntry) itr.next();
	        // Every entry's key must be non-null, because equals is called on the entry's key and
	        // not on the name.
	        if (entry.key.equals(name)) {
	            return entry;
	        }
	    }

	    return null;
	}
	
	public class AchievementEntry
	{
		public String key;
	}
}
