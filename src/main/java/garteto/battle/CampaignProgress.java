/*
 * A single shared instance holds the campaign state from one server load to the next. loadProgress
 * replaces the results and the count of open levels. startLevel reads a level's JSON and hands it
 * to VikingGame. The battle sets that level's loot caps through setOffsetX and setOffsetY, and
 * recordResult and onLevelCompleted fold each fight in. isDirty tells whether anything changed
 * since the last loadProgress.
 */
package garteto.battle;

import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.calnoria.android.game.viking.VikingGame;

import garteto.model.IntQuad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single-player campaign: which levels are open, the best result of each, and the level being
 * played. Levels count from 1; a result is (level, stars, elixir looted, coins looted). Winning the
 * highest open level opens the next one. Level n is the cage gfx/campaign/level{n}.json.
 */
public class CampaignProgress
{
	private static CampaignProgress instance;

	/**
	 * Thirty names, one per level in order; the array's length is also the highest level
	 * onLevelCompleted will open.
	 */
	public String[] levelNames = { "Fjord Camp", "Pine Ridge", "Stone Ford", "Raven Hill", "Frost Gate", "Wolf Den",
			"Iron Bay", "Ash Field", "Storm Cape", "Elk Valley", "Bear Hollow", "Salt Marsh", "Troll Bridge", "Ember Keep",
			"Misty Shore", "Oak Hall", "Thunder Peak", "Silver Lake", "Dragon Cliff", "Rune Stones", "Ice Cave", "Shield Wall",
			"Serpent Bay", "Giant Steps", "Mead Hall", "Black Forest", "Fire Mountain", "Sky Tower", "Frozen Throne",
			"Valhalla" };

	private boolean levelStarted;
	/**
	 * Stays -1 until loadProgress runs.
	 */
	private int unlockedLevel = -1;
	private int currentLevel;
	private boolean dirty;
	private int levelElixir;
	private int levelCoins;
	/**
	 * Keyed by level number, which is also the first field of each IntQuad.
	 */
	private SparseArray<IntQuad> results = new SparseArray<IntQuad>();

	public static CampaignProgress getInstance()
	{
		if(instance == null)
			instance = new CampaignProgress();
		return instance;
	}

	/**
	 * Takes the played levels from the server, each [level, stars, elixir, coins], and the
	 * player's campaign level, the number of open levels; the first level is always open.
	 */
	public void loadProgress(JSONArray played, int campaignLevel) throws JSONException
	{
		results.clear();
		for(int i = 0; i < played.length(); i++)
		{
			IntQuad result = new IntQuad(played.getJSONArray(i));
			// If a level is listed twice, the later entry replaces the earlier one.
			results.put(result.first, result);
		}
		// A campaign level of 0 or below still opens level 1.
		unlockedLevel = Math.max(campaignLevel, 1);
		dirty = false;
	}

	public int getUnlockedLevel()
	{
		return unlockedLevel;
	}

	public int getCurrentLevel()
	{
		return currentLevel;
	}

	public boolean isLevelStarted()
	{
		return levelStarted;
	}

	public void setLevelStarted(boolean levelStarted)
	{
		this.levelStarted = levelStarted;
	}

	public boolean isActive()
	{
		return levelStarted;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public int getBestScore(int level)
	{
		IntQuad result = results.get(level);
		// The best star count is the second field; a level never played gives 0.
		return result != null ? result.second : 0;
	}

	public IntQuad getCurrentResult()
	{
		return results.get(currentLevel);
	}

	public SparseArray<IntQuad> getResults()
	{
		return results;
	}

	/**
	 * Loads the level at the given index (level index + 1) and shows it.
	 */
	public void startLevel(int index)
	{
		// Example: index 0 loads gfx/campaign/level1.json.
		currentLevel = index + 1;
		// The caps reset to 0, so a fight recorded before setOffsetX and setOffsetY are called
		// adds no loot.
		levelElixir = 0;
		levelCoins = 0;
		try
		{
			JSONObject level = new JSONObject(Gdx.files.internal("gfx/campaign/level" + currentLevel + ".json").readString());
			VikingGame.getInstance().loadLevel(level);
		}
		catch(JSONException e)
		{
			// A malformed file is only logged; currentLevel already points at the new level, but
			// nothing is loaded.
			e.printStackTrace();
		}
	}

	/**
	 * The elixir the level holds, as the battle counts it.
	 */
	public void setOffsetX(int elixir)
	{
		levelElixir = elixir;
	}

	/**
	 * The coins the level holds, as the battle counts it.
	 */
	public void setOffsetY(int coins)
	{
		levelCoins = coins;
	}

	/**
	 * Adds a fight on the current level: the best star count is kept, and the loot adds up, each
	 * fight counting at most what the level held when it started.
	 */
	public void recordResult(int stars, int elixir, int coins)
	{
		IntQuad result = results.get(currentLevel);
		if(result == null)
		{
			result = new IntQuad(currentLevel, 0, 0, 0);
			results.put(currentLevel, result);
		}
		// Example: 2 stars and 100 elixir so far with a cap of 500; a fight with 1 star and 700
		// elixir keeps 2 stars and adds 500, giving 600.
		result.second = Math.max(result.second, stars);
		result.third += Math.min(elixir, levelElixir);
		result.fourth += Math.min(coins, levelCoins);
		dirty = true;
	}

	/**
	 * A won fight (any star) on the highest open level opens the next one.
	 */
	public void onLevelCompleted(int stars)
	{
		// Example: with levels 1 to 3 open, winning level 3 opens level 4, winning level 2 opens
		// nothing, and at level 30 nothing more opens.
		if(stars > 0 && currentLevel == unlockedLevel && unlockedLevel < levelNames.length)
		{
			unlockedLevel++;
			dirty = true;
		}
	}
}
