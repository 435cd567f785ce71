/*
 * Each endpoint method calls send, which builds the body on the caller's thread and queues one
 * ApiRequest on a single worker thread. There, post does the HTTP exchange and ApiRequest.run
 * decides which callback method is told, if any. The three id statics are copied into the body
 * when the call is made, so changing them later affects only later calls. Calls run strictly one
 * after another, so a slow or timed-out call holds back every call behind it. Callbacks run on
 * that worker thread, not on the thread that made the call.
 */
package garteto.api2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import garteto.battle.UserDataManager;
import garteto.model.PlayerProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's client. Each call sends its arguments as one JSON object by HTTP POST to
 * serverUrl + "/" + the call's name, on one worker thread in the order the calls were made, and
 * hands the JSON reply to its callback; onError when the server can't be reached, answers with
 * other than 200, or the reply is not JSON. userId, cageOwnerId and syncUserCageId go with every
 * call, as "caller_id", "cage_owner_id" and "sync_user_cage_id": whose session it is and whose
 * village the call is about.
 */
public class ServerApi
{
	/**
	 * The game server's base address, e.g. "http://127.0.0.1:8080"; a run sets it, else it is the
	 * system property "server.url".
	 */
	public static String serverUrl = System.getProperty("server.url");

	/**
	 * When null, JSONObject.put leaves "caller_id" out of the body altogether. The same holds for
	 * the other two ids and for any null argument.
	 */
	public static String userId;

	public static String cageOwnerId;

	public static String syncUserCageId;

	/**
	 * Used as both the connect and the read timeout. The read timeout applies to each read, not to
	 * the whole reply.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * A single thread keeps calls in the order they were made. Being a daemon, it does not keep
	 * the process alive. If a callback throws anything other than JSONException, that task ends
	 * and the executor starts a new thread for the next call.
	 */
	private static final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, "ServerApi");
			thread.setDaemon(true);
			return thread;
		}
	});

	public interface ApiCallback
	{
		void onSuccess(JSONObject response) throws JSONException;

		void onError(String message, Exception e);
	}

	/**
	 * For callbacks that only handle the reply: errors are printed.
	 */
	public abstract static class DefaultApiCallback implements ApiCallback
	{
		@Override
		public void onError(String message, Exception e)
		{
			// Only the message is printed, not the exception.
			System.err.println("ServerApi: " + message);
		}
	}

	/**
	 * One call on its way; once cancelled, or with its callback set to null, its reply reaches no
	 * one.
	 */
	public static class ApiRequest
	{
		/**
		 * Volatile because cancel and setCallback may come from other threads while run reads
		 * these fields on the worker.
		 */
		private volatile ApiCallback callback;

		private volatile boolean cancelled;

		ApiRequest(ApiCallback callback)
		{
			this.callback = callback;
		}

		public void cancel(Object reason)
		{
			cancelled = true;
		}

		public void setCallback(ApiCallback callback)
		{
			this.callback = callback;
		}

		void run(String call, JSONObject body)
		{
			// A call cancelled before its turn is never posted at all.
			if (cancelled)
				return;
			JSONObject reply;
			try
			{
				reply = post(call, body);
			}
			catch (Exception e)
			{
				// The callback is read once, so a concurrent setCallback(null) cannot slip between
				// the check and the call.
				ApiCallback target = callback;
				if (!cancelled && target != null)
					target.onError(call + ": " + e.getMessage(), e);
				return;
			}
			ApiCallback target = callback;
			// If the call is cancelled during the post, the server has already had the call; only
			// the reply is dropped.
			if (cancelled || target == null)
				return;
			try
			{
				target.onSuccess(reply);
			}
			catch (JSONException e)
			{
				// A reply without the keys the callback reads ends that callback only.
				e.printStackTrace();
			}
		}
	}

	/**
	 * args are name and value pairs; the statics are read now, when the call is made.
	 */
	private static ApiRequest send(final String call, ApiCallback callback, Object... args)
	{
		// Made before queuing, so the caller holds something it can cancel even before the call
		// runs.
		final ApiRequest request = new ApiRequest(callback);
		final JSONObject body = new JSONObject();
		try
		{
			body.put("caller_id", userId);
			body.put("cage_owner_id", cageOwnerId);
			body.put("sync_user_cage_id", syncUserCageId);
			// Names sit at even positions and values at odd ones. An odd count throws
			// ArrayIndexOutOfBoundsException on the caller's thread, and a non-String name throws
			// ClassCastException. A repeated name, including one of the three ids, replaces the
			// earlier value.
			for (int i = 0; i < args.length; i += 2)
				body.put((String) args[i], args[i + 1]);
		}
		catch (JSONException e)
		{
			// For example, a non-finite double value ends up here. The error is thrown on the
			// caller's thread and nothing is queued.
			throw new IllegalArgumentException(e);
		}
		queue.execute(new Runnable()
		{
			@Override
			public void run()
			{
				request.run(call, body);
			}
		});
		return request;
	}

	private static JSONObject post(String call, JSONObject body) throws IOException, JSONException
	{
		// The address is read on the worker, so setting serverUrl after queuing but before the
		// call runs still takes effect. A missing address reaches onError.
		if (serverUrl == null)
			throw new IOException("no server address is set");
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + call).openConnection();
		try
		{
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// The body is UTF-8, matching the charset named in the Content-Type.
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			// Any status other than exactly 200, including other 2xx codes, becomes onError. The
			// error body is not read.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("server answered " + status);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The whole reply is buffered in memory before parsing.
			for (int n; (n = in.read(buffer)) != -1;)
				reply.write(buffer, 0, n);
			in.close();
			// The reply must be a JSON object. An array or plain text throws JSONException, which
			// run turns into onError.
			return new JSONObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
		}
		finally
		{
			// Runs on every path, including when the status check throws.
			connection.disconnect();
		}
	}

	/**
	 * requiredRating and clanTypeId go out as strings, not numbers.
	 */
	public static void addClan(String name, String icon, String description, String clanTypeId, String requiredRating, ApiCallback callback)
	{
		send("addClan", callback, "name", name, "icon", icon, "description", description, "clan_type_id", clanTypeId, "required_rating", requiredRating);
	}

	/**
	 * Each data argument is sent as a JSON string value, so any JSON inside it arrives as text,
	 * not as a nested object.
	 */
	public static void addFightLog(String opponentId, String fightData, String destroyedBuildings, String destroyedWalls, String spawnData, String friendCageData, String revengeFightLogId, ApiCallback callback)
	{
		send("addFightLog", callback, "opponent_id", opponentId, "fight_data", fightData, "destroyed_buildings", destroyedBuildings, "destroyed_walls", destroyedWalls, "spawn_data", spawnData, "friend_cage_data", friendCageData, "revenge_fight_log_id", revengeFightLogId);
	}

	public static void addGiftForFriend(int count, String type, String senderId, String receiverId, String message, ApiCallback callback)
	{
		// count goes out as a JSON number and the other arguments as strings.
		send("addGiftForFriend", callback, "count", count, "type", type, "sender_id", senderId, "receiver_id", receiverId, "message", message);
	}

	public static void addNeighbor(String neighborId, ApiCallback callback)
	{
		send("addNeighbor", callback, "neighbor_id", neighborId);
	}

	/**
	 * buyerId goes out as "user_id" and syncCageData as "cage_data", alongside the usual
	 * caller_id. free is a JSON boolean.
	 */
	public static void buyItem(String itemId, String position, boolean free, String buyerId, String syncCageData, ApiCallback callback)
	{
		send("buyItem", callback, "item_id", itemId, "position", position, "free", free, "user_id", buyerId, "cage_data", syncCageData);
	}

	public static void buyTheme(String itemId, String itemType, String buyerId, ApiCallback callback)
	{
		// buyerId goes out as "user_id".
		send("buyTheme", callback, "item_id", itemId, "item_type", itemType, "user_id", buyerId);
	}

	public static void changeUserItemState(String itemId, String userItemId, int state, ApiCallback callback)
	{
		// state goes out as a JSON number.
		send("changeUserItemState", callback, "item_id", itemId, "user_item_id", userItemId, "state", state);
	}

	/**
	 * With "-1" or the caller's own id: logs the caller in and answers the player's profile (a new
	 * player when the caller is unknown). With another player's id: whether that player may be
	 * attacked now ("attack" "1" or "0", with "status" telling why); previousId is the player
	 * checked before, or "-1".
	 */
	public static void checkUser(String targetId, String previousId, ApiCallback callback)
	{
		// targetId goes out as "user_id".
		send("checkUser", callback, "user_id", targetId, "previous_id", previousId);
	}

	public static void editClan(String icon, String description, String clanTypeId, String requiredRating, ApiCallback callback)
	{
		send("editClan", callback, "icon", icon, "description", description, "clan_type_id", clanTypeId, "required_rating", requiredRating);
	}

	public static void getAchievements(ApiCallback callback)
	{
		// The body carries only the three session ids read at call time.
		send("getAchievements", callback);
	}

	public static ApiRequest getCageInfo(String ownerId, String cageId, ApiCallback callback)
	{
		// This is the only endpoint that returns its ApiRequest, so its caller can cancel it or
		// replace its callback. The other endpoints drop theirs.
		return send("getCageInfo", callback, "user_id", ownerId, "user_cage_id", cageId);
	}

	public static void getClanList(ApiCallback callback)
	{
		send("getClanList", callback);
	}

	public static void getFightLog(ApiCallback callback)
	{
		send("getFightLog", callback);
	}

	public static void getGoals(ApiCallback callback)
	{
		send("getGoals", callback);
	}

	public static void getItem(String orderId, String itemType, String productId, long purchaseTime, String playerId, ApiCallback callback)
	{
		// purchaseTime goes out as a JSON number.
		send("getItem", callback, "order_id", orderId, "item_type", itemType, "product_id", productId, "purchase_time", purchaseTime, "player_id", playerId);
	}

	public static void getItemResources(String itemId, String buyerId, ApiCallback callback)
	{
		send("getItemResources", callback, "item_id", itemId, "user_id", buyerId);
	}

	/**
	 * The items of cageOwnerId's village.
	 */
	public static void getMapItems(int index, ApiCallback callback)
	{
		// index goes out as a JSON number.
		send("getMapItems", callback, "index", index);
	}

	/**
	 * The shop catalogue: "values", its items, and "limits", the item limits of whole categories.
	 */
	public static void getShopItems(ApiCallback callback)
	{
		send("getShopItems", callback);
	}

	public static void getPlayersToFight(ApiCallback callback)
	{
		send("getPlayersToFight", callback);
	}

	public static void getRandomUsers(ApiCallback callback)
	{
		send("getRandomUsers", callback);
	}

	public static void getTopUsers(ApiCallback callback)
	{
		send("getTopUsers", callback);
	}

	/**
	 * Unlike the other endpoints, callback comes before message here. memberId goes out as
	 * "user_id".
	 */
	public static void joinClan(String clanId, String memberId, String authKey, ApiCallback callback, String message)
	{
		send("joinClan", callback, "clan_id", clanId, "user_id", memberId, "auth_key", authKey, "message", message);
	}

	public static void leaveClan(String clanId, String memberId, String authKey, String role, ApiCallback callback)
	{
		// memberId goes out as "user_id".
		send("leaveClan", callback, "clan_id", clanId, "user_id", memberId, "auth_key", authKey, "role", role);
	}

	public static void markUserOnline(String online, ApiCallback callback)
	{
		send("markUserOnline", callback, "online", online);
	}

	public static void openGift(String giftId, String goodId, String type, String position, boolean place, String receiverId, String screen, int instant, ApiCallback callback)
	{
		// place goes out as a boolean and instant as a number. receiverId goes out as "user_id".
		send("openGift", callback, "gift_id", giftId, "good_id", goodId, "type", type, "position", position, "place", place, "user_id", receiverId, "screen", screen, "instant", instant);
	}

	public static void pullMessage(String lastMessageId, String clanId, ApiCallback callback)
	{
		send("pullMessage", callback, "last_message_id", lastMessageId, "clan_id", clanId);
	}

	public static void removeNeighbor(String neighborId, ApiCallback callback)
	{
		send("removeNeighbor", callback, "neighbor_id", neighborId);
	}

	public static void renameUser(String name, ApiCallback callback)
	{
		send("renameUser", callback, "name", name);
	}

	/**
	 * Sends the error text to the server; nothing answers back.
	 */
	public static void reportError(String message, Context context)
	{
		// With a null callback, ApiRequest.run drops both the reply and any error, so a failed
		// report is silent.
		send("reportError", null, "message", message);
	}

	/**
	 * The player's shield lasts this many seconds from now (0: no shield).
	 */
	public static void requestRewardClaim(int shieldActiveTime, ApiCallback callback)
	{
		// shieldActiveTime goes out as a JSON number.
		send("requestRewardClaim", callback, "shield_active_time", shieldActiveTime);
	}

	public static void saveGcmRegistration(String playerId, String registrationId, ApiCallback callback)
	{
		// playerId goes out as "user_id".
		send("saveGcmRegistration", callback, "user_id", playerId, "registration_id", registrationId);
	}

	public static void searchClan(String name, ApiCallback callback)
	{
		send("searchClan", callback, "name", name);
	}

	public static void searchUserByName(String name, ApiCallback callback)
	{
		send("searchUserByName", callback, "name", name);
	}

	public static void sendMessage(String message, String senderName, String accountId, String senderId, String role, String lastMessageId, ApiCallback callback)
	{
		// senderId goes out as "sender_user_id".
		send("sendMessage", callback, "message", message, "sender_name", senderName, "account_id", accountId, "sender_user_id", senderId, "role", role, "last_message_id", lastMessageId);
	}

	public static void setFbFriends(String friends, ApiCallback callback)
	{
		send("setFbFriends", callback, "friends", friends);
	}

	public static void setRoleInClan(String setterId, String memberId, String authKey, String memberName, String role, String action, String frozenUntil, String setterRole, String lastMessageId, ApiCallback callback)
	{
		// The setter's and the member's ids go out under separate keys; frozenUntil is sent as a
		// string.
		send("setRoleInClan", callback, "setter_id", setterId, "member_id", memberId, "auth_key", authKey, "member_name", memberName, "role", role, "action", action, "frozen_until", frozenUntil, "setter_role", setterRole, "last_message_id", lastMessageId);
	}

	public static void setUserAttackTime(String opponentId, ApiCallback callback)
	{
		send("setUserAttackTime", callback, "opponent_id", opponentId);
	}

	public static void syncAchievement(int achievementId, int count, int status, ApiCallback callback)
	{
		// All three values go out as JSON numbers.
		send("syncAchievement", callback, "achievement_id", achievementId, "count", count, "status", status);
	}

	/**
	 * Each data string is the JSON that the game keeps for upload (village items, soldiers,
	 * spells, their training and upgrades); an empty one is left out.
	 */
	public static void syncCageData(String cageData, String soldierUpgradeData, String soldierTrainData, String soldierData, String spellData, String spellUpgradeData, int retryCount, ApiCallback callback)
	{
		// retryCount goes out as a JSON number. The data strings are sent as string values.
		send("syncCageData", callback, "cage_data", cageData, "soldier_upgrade_data", soldierUpgradeData, "soldier_train_data", soldierTrainData, "soldier_data", soldierData, "spell_data", spellData, "spell_upgrade_data", spellUpgradeData, "retry_count", retryCount);
	}

	/**
	 * With the player's coins and feathers go their experience and level (the game raises the level
	 * itself when the experience reaches the next threshold).
	 */
	public static void syncCageDataWithGifts(String cageData, String soldierData, String soldierTrainData, String spellData, String spellUpgradeData, int moneyBase, int coinChange, int feathers, int elixirChange, JSONArray giftIds, String soldierUpgradeData, boolean buildingsDestroyed, int unlockedLevel, ApiCallback callback)
	{
		// Experience and level are read now, on the caller's thread. userData must be set, or a
		// NullPointerException is thrown before anything is queued.
		PlayerProfile player = UserDataManager.getInstance().userData;
		// giftIds is nested as a JSON array, not sent as text.
		send("syncCageDataWithGifts", callback, "cage_data", cageData, "soldier_data", soldierData, "soldier_train_data", soldierTrainData, "spell_data", spellData, "spell_upgrade_data", spellUpgradeData, "money_base", moneyBase, "coin_change", coinChange, "feathers", feathers, "elixir_change", elixirChange, "gift_ids", giftIds, "soldier_upgrade_data", soldierUpgradeData, "buildings_destroyed", buildingsDestroyed, "unlocked_level", unlockedLevel, "experience", player.experience, "level", player.level);
	}

	public static void updateGooglePlusOrFbMap(String accountId, String network, ApiCallback callback)
	{
		// accountId and network are sent as strings.
		send("updateGooglePlusOrFbMap", callback, "account_id", accountId, "network", network);
	}

	public static void updateUserCampaigns(String campaigns, ApiCallback callback)
	{
		// campaigns is sent as one string value.
		send("updateUserCampaigns", callback, "campaigns", campaigns);
	}

	public static void upgradeItem(String userItemId, ApiCallback callback)
	{
		// userItemId goes out as "user_item_id".
		send("upgradeItem", callback, "user_item_id", userItemId);
	}

	/**
	 * Asks the server whether it answers again, e.g. after a network error.
	 */
	public static void wakeRequestQueue(ApiCallback callback)
	{
		// Goes through the same single queue, so it runs only after every call already waiting.
		send("wakeRequestQueue", callback);
	}

	public static void sellItem(String userItemId, ApiCallback callback)
	{
		// userItemId goes out as "user_item_id".
		send("sellItem", callback, "user_item_id", userItemId);
	}

	public static void getAllAds(ApiCallback callback)
	{
		// The body carries only the three session ids.
		send("getAllAds", callback);
	}
}
