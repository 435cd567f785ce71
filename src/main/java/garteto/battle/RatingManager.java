/*
 * Keeps one rating flag in a lazily created single instance; it starts true and only the setter
 * changes it.
 */
package garteto.battle;

/**
 * Remembers whether the player's rating shown is up to date with the last battle.
 */
public class RatingManager
{
	private static RatingManager instance;
	private boolean ratingUpdated = true;

	public static RatingManager getInstance()
	{
		if(instance == null)
			instance = new RatingManager();
		return instance;
	}

	public void setRatingUpdated(boolean ratingUpdated)
	{
		this.ratingUpdated = ratingUpdated;
	}
}
