/*
 * Holds the logged-in player's profile and tells the registered UserDataListeners after each
 * change it makes. Only LoginCallback creates the single instance, so getInstance returns null
 * before the first successful login and every instance call depends on that login. Resource
 * changes go through ResourceHelper and are kept on the device by save, while the sell and shield
 * requests are sent without waiting for their replies. The static addListener and login set
 * ServerApi's session ids and the stored account id before and after the server answers.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;

import garteto.actor.Building;
import garteto.api2.ServerApi;
import garteto.database.DatabaseManager;
import garteto.game.GameStage;
import garteto.model.Achievement3;
import garteto.model.Cage;
import garteto.model.PlayerProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's state: the profile the server sent at login (userData) with its current cage
 * (getStats()), the building the shop was opened for, and the listeners told when the player's
 * resources change. There is no instance until the first login reply has arrived.
 */
public class UserDataManager
{
	private static UserDataManager instance;
	public static boolean debugLogging;
	public PlayerProfile userData;
	/**
	 * A raw list of UserDataListener; addListener keeps each listener at most once.
	 */
	private final ArrayList listeners = new ArrayList();
	private Building selectedItem;

	public static UserDataManager getInstance()
	{
		return instance;
	}

	/**
	 * Asks the server about this caller before any login; the reply's "status" is "0" when there
	 * is no other account to restore. A player the server made for this install with that reply is
	 * kept as the stored account, so that the login that follows is theirs.
	 */
	public static void addListener(final ServerApi.ApiCallback callback)
	{
		ServerApi.checkUser("-1", "-1", new ServerApi.ApiCallback()
		{
			@Override
			public void onSuccess(JSONObject response) throws JSONException
			{
				// The id is stored only when status is "0" and the reply carries user_info; the
				// caller's callback runs on every success after that.
				if (response.getString("status").equals("0") && response.has("user_info"))
					GamePreferences.getInstance().setBirdlandUserId(response.getJSONObject("user_info").getString("uid"));
				callback.onSuccess(response);
			}

			@Override
			public void onError(String message, Exception e)
			{
				callback.onError(message, e);
			}
		});
	}

	/**
	 * Logs in as the stored account, or as a new player when skipRestore is set, and loads the
	 * reply into userData before the callback hears of it.
	 */
	public static void login(String userId, boolean skipRestore, ServerApi.ApiCallback callback)
	{
		// With skipRestore the session goes out with no user id; otherwise it carries the stored
		// account id.
		ServerApi.userId = skipRestore ? null : GamePreferences.getInstance().getBirdlandUserId();
		ServerApi.cageOwnerId = ServerApi.userId;
		ServerApi.checkUser(userId, "-1", new LoginCallback(callback));
	}

	public Cage getStats()
	{
		return userData.cage;
	}

	/**
	 * The coins one search for an opponent costs: the fight price of the castle's level, the last
	 * price for higher levels.
	 */
	public int getTierCost()
	{
		int[] prices = userData.gameConfig.fightPrice;
		// The index is the castle level minus one, clamped to the array: with five prices, level 1
		// pays prices[0], level 9 pays prices[4] and level 0 also pays prices[0].
		return prices[Math.min(Math.max(getStats().castle.level - 1, 0), prices.length - 1)];
	}

	public Building getSelectedItem()
	{
		return selectedItem;
	}

	public void setSelectedItem(Building building)
	{
		selectedItem = building;
	}

	public PlayerProfile getHolder()
	{
		return userData;
	}

	/**
	 * Pays a speed-up of the item in feathers; refused, with nothing spent, when the player has
	 * fewer feathers than the cost.
	 */
	public boolean purchaseItem(String userItemId, int cost)
	{
		// Checked before any change, so a refused purchase leaves feathers, storage and listeners
		// untouched.
		if (userData.feathers < cost)
			return false;
		userData.feathers -= cost;
		save();
		refreshListeners();
		return true;
	}

	/**
	 * Sells the building: it leaves the map and the cage, its sell price goes into the storages and
	 * the server is told.
	 */
	public void removeItem(Building building)
	{
		// The local changes come first, and the success reply adds nothing to them.
		GameStage.instance.mapActor.destroyUnit(building, true);
		getStats().removeItem(building.data);
		ResourceHelper.addResource(ResourceHelper.resourceType(building.data.sellPriceCurrency), building.data.sellPrice, true);
		ServerApi.sellItem(building.data.userItemId, new ServerApi.DefaultApiCallback()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
			}
		});
		refreshListeners();
	}

	/**
	 * The building is repaired: it no longer counts among the cage's destroyed buildings.
	 */
	public void removeRepair(String userItemId)
	{
		getStats().destroyedBuildings.remove(userItemId);
	}

	/**
	 * Sets the player's shield to the given seconds (0 when the player attacks) and tells the
	 * server, which refuses attacks on the player while it lasts; a bought shield is saved at once.
	 */
	public void requestRewardClaim(int seconds, boolean bought)
	{
		// Stored locally before the request, so listeners see the new time at once.
		userData.shieldActiveTime = seconds;
		ServerApi.requestRewardClaim(seconds, new ServerApi.DefaultApiCallback()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
			}
		});
		// Only a bought shield is written to the device here; any other shield time is kept only
		// in userData.
		if (bought)
			save();
		refreshListeners();
	}

	/**
	 * Grants the rewards of the goals claimed since the last time and marks them done, so each is
	 * granted once.
	 */
	public void claimGoals()
	{
		ArrayList goals = DatabaseManager.getInstance().getNotSynchedClaimedGoals();
		// A null list means nothing to claim, so nothing is saved or refreshed.
		if (goals == null)
			return;
		for (int i = 0; i < goals.size(); i++)
		{
			Achievement3 goal = (Achievement3) goals.get(i);
			ResourceHelper.addResource(2, goal.reward.coin, true);
			ResourceHelper.addResource(1, goal.reward.feather, true);
			ResourceHelper.addResource(3, goal.reward.food, true);
			Analytics.getInstance().addExperience(goal.reward.exp);
			// the goals table keeps the synched flag in the stars column
			goal.stars = 1;
			DatabaseManager.getInstance().saveGoal(goal);
		}
		// Saved and refreshed once after the loop, not once per goal.
		save();
		refreshListeners();
	}

	/**
	 * Keeps the player's coins, feathers and experience on the device.
	 */
	public void save()
	{
		GamePreferences.getInstance().saveUserState(true, true, true);
	}

	/**
	 * Forgets what this device kept of the player, before another account takes over.
	 */
	public void clearSession()
	{
		GamePreferences.getInstance().resetResources();
		GamePreferences.getInstance().resetVersions();
		// Listeners and userData are kept; only device state and the shop selection are reset.
		selectedItem = null;
	}

	public void addListener(UserDataListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(UserDataListener listener)
	{
		listeners.remove(listener);
	}

	public void clearListeners()
	{
		listeners.clear();
	}

	public void refreshListeners()
	{
		// Listeners are called in registration order on the caller's thread.
		for (int i = 0; i < listeners.size(); i++)
			((UserDataListener) listeners.get(i)).onUserDataChanged();
	}

	public interface UserDataListener
	{
		void onUserDataChanged();
	}

	/**
	 * The login reply: the profile is loaded, the session's ids set, and then the caller's callback
	 * runs.
	 */
	static class LoginCallback implements ServerApi.ApiCallback
	{
		private final ServerApi.ApiCallback callback;

		LoginCallback(ServerApi.ApiCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) throws JSONException
		{
			// Reuses an existing instance so that registered listeners survive a new login; only
			// the profile is replaced.
			UserDataManager manager = instance != null ? instance : new UserDataManager();
			manager.userData = new PlayerProfile(response);
			// Published before the callback runs, so getInstance is non-null by the time the
			// caller runs.
			instance = manager;
			// a game open on another device sends no profile: the stored account stays
			if (!manager.userData.gameOpenOnAnotherDevice)
			{
				ServerApi.userId = manager.userData.userId;
				ServerApi.cageOwnerId = manager.userData.userId;
				GamePreferences.getInstance().setBirdlandUserId(manager.userData.userId);
			}
			// Listeners hear of the new profile before the caller's callback does.
			manager.refreshListeners();
			callback.onSuccess(response);
		}

		@Override
		public void onError(String message, Exception e)
		{
			callback.onError(message, e);
		}
	}

	/**
	 * The reply to inviting friends: each invited friend named in "friends" earns the invite
	 * reward in feathers, and the player is told.
	 */
	public static class InviteCallback implements ServerApi.ApiCallback
	{
		@Override
		public void onSuccess(JSONObject response) throws JSONException
		{
			JSONArray friends = response.getJSONArray("friends");
			// An empty friends array grants nothing and shows nothing.
			if (friends.length() == 0)
				return;
			// Feathers rise by the configured invite bonus times the friend count: a bonus of 5
			// for 3 friends adds 15.
			getInstance().userData.feathers += getInstance().userData.gameConfig.inviteBonus * friends.length();
			String lastFriend = friends.length() > 1 ? friends.getString(1) : null;
			// The message is built on the UI thread from this callback, the friend list and its
			// first two names.
			VikingGame.getInstance().runOnUiThread(new InviteRewardRunnable(this, friends, lastFriend, friends.getString(0)));
		}

		@Override
		public void onError(String message, Exception e)
		{
		}
	}
}
