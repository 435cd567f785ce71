package garteto.campaign;

import static org.junit.Assert.assertTrue;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;

import garteto.actor.Building;
import garteto.game.GameStage;
import garteto.loading.GameScreen;

import gameserver.GameServer;
import host.GameHost;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The army and economy job tests' start: a player on the server stand-in with a castle, full-ish
 * coin and elixir storages, the given buildings and feathers, the game started on them.
 */
public final class Village
{
	/** Where each building stands: item id → position. */
	private static final Map<String, String> PLACES = Map.of("1", "f:1,x:18,y:18", "2", "f:1,x:12,y:14", "3", "f:1,x:24,y:14", "6",
			"f:1,x:12,y:22", "8", "f:1,x:24,y:22", "14", "f:1,x:16,y:26", "15", "f:1,x:20,y:10");

	/** The player's id once start has run. */
	public static String playerId;

	/** Castle, 1000 coins and 1000 elixir in the storages, the given items and feathers; the game shows the village. */
	public static GameHost start(GameServer server, int feathers, String... itemIds) throws Exception
	{
		// An empty cage object is passed, so only the storages' stock goes into the sync.
		return start(server, feathers, new JSONObject(), itemIds);
	}

	/** As start, the village also holding what cage has (soldier_upgrade_data, ...). */
	public static GameHost start(GameServer server, int feathers, JSONObject cage, String... itemIds) throws Exception
	{
		playerId = Start.newPlayer(server);
		JSONArray stock = new JSONArray();
		// Item ids 1, 2 and 3 always come first, then the given ones; with two given ids, all
		// holds five and the game must show five buildings.
		String[] all = new String[itemIds.length + 3];
		System.arraycopy(new String[] { "1", "2", "3" }, 0, all, 0, 3);
		System.arraycopy(itemIds, 0, all, 3, itemIds.length);
		for (String itemId : all)
		{
			// An id missing from PLACES gives a null position, which org.json's put leaves out of
			// the body.
			JSONObject item = Start.post(server, "buyItem", new JSONObject().put("caller_id", playerId).put("item_id", itemId)
					.put("position", PLACES.get(itemId)).put("free", true).put("user_id", playerId).put("cage_data", "")).getJSONObject("item");
			// Only the two storages get stock entries, keyed by the user_item_id their purchase
			// returned.
			if (itemId.equals("2") || itemId.equals("3"))
				stock.put(new JSONObject().put("user_item_id", item.getString("user_item_id")).put("collected_amount", 1000));
		}
		// Any items entry cage already had is replaced by the stock list.
		Start.post(server, "syncCageDataWithGifts", new JSONObject().put("caller_id", playerId).put("cage_data", cage.put("items", stock).toString())
				.put("money_base", 0).put("coin_change", 0).put("elixir_change", 0).put("feathers", feathers).put("unlocked_level", 0));
		GameHost host = Start.launch(server, playerId);
		// A repeated id is bought twice and so counted twice here.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance.buildings.size() == all.length, 60000));
		return host;
	}

	/** The village's building of this type ("barrack", "camp", ...). */
	public static Building building(String type)
	{
		// The first building of the type in map order; null if there is none.
		for (Building building : GameStage.instance.buildings)
			if (building.data.type.equals(type))
				return building;
		return null;
	}
}
