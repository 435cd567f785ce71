/*
 * A single shared instance reports events to AnalyticsTracker under the category "Game" and the
 * action "event" plus the type number. The logEvent overloads funnel into one tracker call; the
 * overload with coordinates also draws the label through showText. showFloatingText first adjusts
 * the coin and elixir tallies, then reports and draws the same way. addExperience and sendEvent
 * change the PlayerProfile shared through UserDataManager, and a gained level starts a UI-thread
 * dialog and a server sync that carries coinChange.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;
import garteto.game.GameStage;
import garteto.model.Achievement;
import garteto.model.Achievement3;
import garteto.model.BuildingStats;
import garteto.model.Item2;
import garteto.model.PlayerProfile;
import garteto.util.AnalyticsTracker;

import org.json.JSONObject;

/**
 * Game events: each is reported to the analytics tracker under its type number, and an event given
 * a place on the screen shows there as a short text that rises and fades. Resources collected
 * (types 1 coins and 2 elixir) are counted in coinChange and elixirChange until the next sync.
 */
public class Analytics
{
	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	private static Analytics instance;

	/**
	 * Net coins from showFloatingText: gains add, losses subtract; nothing here resets it, and
	 * addExperience sends it on a level-up.
	 */
	public int coinChange;
	public int elixirChange;
	public int coinBudget;
	public int elixirBudget;
	/**
	 * Keeps pointing at the label even after its action has taken it off the stage.
	 */
	private Actor pointer;

	public static Analytics getInstance()
	{
		if(instance == null)
			instance = new Analytics();
		return instance;
	}

	/**
	 * The text last shown, or null.
	 */
	public Actor getPointer()
	{
		return pointer;
	}

	public void logEvent(int type, boolean show)
	{
		logEvent(type, null, show);
	}

	public void logEvent(int type, Object data, boolean show)
	{
		// The label comes from label(data) and the value is always 1, so each call counts as one
		// event.
		AnalyticsTracker.sendEvent2("Game", "event" + type, label(data), 1);
	}

	/**
	 * With show set, the event's text appears at (x, y) on the stage, rising when rise is set.
	 */
	public void logEvent(int type, Object data, boolean show, float x, float y, boolean rise)
	{
		logEvent(type, data, show);
		if(show)
			showText(label(data), x, y, rise);
	}

	/**
	 * Experience gained: while it reaches the next level's threshold (levelingExperience) the player
	 * rises a level. The HUD's bar shows it; a new level is told with a toast and dialog 7
	 * (LevelUpRunnable) and goes to the server at once, with the experience.
	 */
	public void addExperience(int exp)
	{
		PlayerProfile player = UserDataManager.getInstance().userData;
		long[] thresholds = player.gameConfig.levelingExperience;
		int level = player.level;
		player.experience += exp;
		// Example: thresholds {0, 10, 30, 60}, level 1, experience 5, gaining 30 gives 35, which
		// passes 10 and then 30, so the level becomes 3. The loop stops there because 3 is the
		// last index, so experience beyond it raises nothing.
		while(player.level < thresholds.length - 1 && player.experience >= thresholds[player.level])
			player.incrementLevel();
		// The bar runs from the previous level's threshold to the next one; it is skipped while no
		// game stage exists.
		if(GameStage.instance != null)
			GameStage.instance.setExpBar(player.experience, thresholds[player.level], thresholds[player.level - 1], player.level);
		// Without a new level there is no dialog and no server call.
		if(player.level == level)
			return;
		VikingGame.getInstance().runOnUiThread(new LevelUpRunnable(this));
		// Only moneyBase, coinChange and feathers carry data here, and the callback ignores the
		// response.
		ServerApi.syncCageDataWithGifts("", "", "", "", "", player.moneyBase, coinChange, player.feathers, 0, null, "", false, -1, new ServerApi.DefaultApiCallback()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
			}
		});
	}

	/**
	 * The achievement's claim (event 20): its reward of coins, feathers and experience is the
	 * player's.
	 */
	public void sendEvent(int type, Achievement achievement, boolean show)
	{
		logEvent(type, achievement, show);
		ResourceHelper.addResource(2, achievement.reward.coin, true);
		ResourceHelper.addResource(1, achievement.reward.feather, true);
		addExperience(achievement.reward.exp);
		// The reward is saved before listeners refresh, so they read the new totals.
		UserDataManager.getInstance().save();
		UserDataManager.getInstance().refreshListeners();
	}

	public void trackEvent(int type, Integer value, boolean show)
	{
		// The value is unboxed, so a null value throws NullPointerException.
		AnalyticsTracker.sendEvent2("Game", "event" + type, "", value.longValue());
	}

	/**
	 * Shows an amount gained (or lost) at (x, y), e.g. "+25".
	 */
	public void showFloatingText(int type, Integer amount, boolean gained, float x, float y, boolean rise)
	{
		// Example: type 1, amount 25, gained false takes 25 from coinChange and shows "-25"; other
		// types change neither tally but still report and show.
		if(type == 1)
			coinChange += gained ? amount.intValue() : -amount.intValue();
		else if(type == 2)
			elixirChange += gained ? amount.intValue() : -amount.intValue();
		AnalyticsTracker.sendEvent2("Game", "event" + type, "", amount.longValue());
		showText((gained ? "+" : "-") + amount, x, y, rise);
	}

	private void showText(String text, float x, float y, boolean rise)
	{
		// Needs GameStage.instance to be set, because the label is added to that stage.
		Label label = new Label(text, VikingGame.getInstance().skin, "font-21", "white");
		// Moves the label left by half its preferred width, so the text is centred on x.
		label.setPosition(x - label.getPrefWidth() / 2f, y);
		GameStage.instance.addActor(label);
		// For 1.5 s the label rises 60 px (0 when rise is unset) while fading out, then removes
		// itself from the stage.
		label.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0f, rise ? 60f : 0f, 1.5f), Actions.fadeOut(1.5f)), Actions.removeActor()));
		pointer = label;
	}

	private static String label(Object data)
	{
		// Checks run in order and the first match wins; any other object is shown through
		// String.valueOf, and null gives an empty string.
		if(data instanceof Item2)
			return ((Item2) data).name;
		if(data instanceof Achievement3)
			return ((Achievement3) data).title;
		if(data instanceof Achievement)
			return ((Achievement) data).title;
		if(data instanceof BuildingStats)
			return "level " + ((BuildingStats) data).state;
		return data == null ? "" : String.valueOf(data);
	}
}
