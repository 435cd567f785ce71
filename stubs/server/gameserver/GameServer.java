// Stand-in for the game server (stubs/server): a plain HTTP server on a loopback port chosen at
// start (JDK com.sun.net.httpserver). It keeps players, their villages (items with positions and
// levels, soldiers, spells), fight logs, neighbours, clans with members and chat, gifts, goals and
// achievements in memory, and answers each garteto.api2.ServerApi call (POST /<call> with a JSON
// object) from what it was sent before. Run: see README, "Stand-ins (stubs/)".
// Its defaults: the game config every login hands out (the keys garteto.model.GameConfig requires:
// levels, fight prices, speed-up rates, gifts, path and battle settings, clan price; see the
// constructor), the soldier and spell types it hands out with it (a new player has each at level 1),
// and the item catalogue in items.json beside this file (read from the working
// directory, the project's root): each item as model.Item reads it, with its levels (item_states,
// as BuildingStats reads them). The shop gets it whole (getShopItems); a village's items go out
// with their item's definition and the fields of their level (state) joined in, as Item2 reads them.
// A new player's village is the catalogue's "new_player" entry (its items, built where it puts them,
// and the player's starting feathers).
// An item's state change (a bought item's building, an upgrade) is unclaimed, its time counting down,
// until the game claims the next state (changeUserItemState). The catalogue's "map_items" define the
// obstacles (name, price, exp, claim_time_in_seconds); a new player's village has one of each.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer
{
	/** The game settings a login hands out (PlayerProfile reads them as "config"). */
	public final JSONObject config;

	/** Per player: "user_info", "cage", "attack_log", "defend_log", "neighbors", "gifts", ... */
	private final Map<String, JSONObject> users = new LinkedHashMap<>();

	private final Map<String, JSONObject> clans = new LinkedHashMap<>();

	private final List<String> orders = new ArrayList<>();

	public final List<String> errors = new ArrayList<>();

	public final JSONArray goals = new JSONArray();

	/** The achievements (getAchievements, as model.Achievement reads each); a player's progress is kept apart. */
	public final JSONArray achievements = new JSONArray();

	/** The achievement kinds a login hands out (as model.Achievement2 reads each: id, name, the events counted). */
	public final JSONArray achievementTypes = new JSONArray();

	public final JSONArray ads = new JSONArray();

	/** The item catalogue: "values" (the items) and "limits" (limits of whole categories). */
	public final JSONObject catalogue;

	/** The soldier types a login hands out (PlayerProfile reads them as "soldier_types"), one entry per level. */
	public final JSONArray soldierTypes;

	/** The spell types a login hands out (PlayerProfile reads them as "spell_types"), one entry per level. */
	public final JSONArray spellTypes;

	private int nextId = 1;

	private HttpServer http;

	public GameServer() throws JSONException
	{
		config = new JSONObject("{leveling:[0,50,150,300,500,800,1200,1700,2300,3000],"
				+ "fight_price:[10,50,100,200,300,500,700,900,1200,1500],max_members_in_clan:50,"
				+ "speed_up_money:1,speed_up_time:60,invite_bonus:10,payment_packages:{feather:[[2,40,0],[5,100,0],[10,200,0],[20,440,0]],"
				+ "feather_skus:['feathers_40','feathers_100','feathers_200','feathers_440'],shield:[[10,1,0,1440],[25,2,0,4320],[60,5,0,10080]],"
				+ "shield_skus:['shield_1d','shield_3d','shield_7d']},"
				+ "amazon_inappshopping_reward:{},amazon_inappshopping_item_ids:[],clear_items_cache_ids:[],"
				+ "loot_percentage:20,loot_limits:[100000,100000],gifts_probability:{coin:60,feather:10,food:30},gifts:{coin:100,feather:1,food:100},"
				+ "enable_gifts:1,max_gift_count_per_day:5,gift_delay_for_friend:1440,"
				+ "max_allowed_path_length:40,max_allowed_path_length_for_ranged:30,max_non_blocked_path_length_in_tiles:20,"
				+ "path_preferense_without_walls:7,scout_mode_time:30,fight_mode_time:180,soldier_data_save_time:5,"
				+ "max_path_length_for_archer:30,fire_tower_fire_time:2,soldier_add_distance_for_wall:5,"
				+ "wall_break_target_change_range:2,elo_f_factor:400,minimum_rating:0,one_star_rating_ratio:0.5,"
				+ "two_stars_rating_ratio:0.75,damage_percent:50,create_clan_coins:1000,pulling_seconds:5}");
		soldierTypes = new JSONArray("[{type_id:'4',name:'Footman',level:1,hp:60,dps:50,speed_cell_per_second:1.5,range_in_tiles:1,"
				+ "capacity:1,train_time:20,price_value:25,price_currency:'elixir',walk_type:'ground',favourite_target:'any',"
				+ "upgrade_time:60,upgrade_price_value:100,upgrade_price_currency:'elixir'},"
				+ "{type_id:'4',name:'Footman',level:2,hp:75,dps:12,speed_cell_per_second:1.5,range_in_tiles:1,"
				+ "capacity:1,train_time:20,price_value:35,price_currency:'elixir',walk_type:'ground',favourite_target:'any',upgrade_building_level:2},"
				+ "{type_id:'2',name:'Bowman',level:1,hp:30,dps:30,speed_cell_per_second:1.5,range_in_tiles:4,capacity:1,train_time:25,"
				+ "price_value:50,price_currency:'elixir',walk_type:'ground',favourite_target:'any'}]");
		spellTypes = new JSONArray("[{spell_id:'1',name:'Lightning',spell_type:'damage',level:1,train_time:60,capacity:1,price_value:150,"
				+ "price_currency:'elixir',dps:50,influence_range_in_tiles:2,upgrade_time:120,upgrade_price_value:200,upgrade_price_currency:'elixir'},"
				+ "{spell_id:'1',name:'Lightning',spell_type:'damage',level:2,train_time:60,capacity:1,price_value:200,price_currency:'elixir',"
				+ "dps:70,influence_range_in_tiles:2,upgrade_building_level:2},"
				+ "{spell_id:'2',name:'Heal',spell_type:'heal',level:1,train_time:90,capacity:1,price_value:200,price_currency:'elixir',"
				+ "dps:20,influence_range_in_tiles:3,influence_duration:10}]");
		try
		{
			catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/gameserver/items.json")), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		System.out.println("Game server stand-in on " + server.url() + " (port " + server.port() + ")");
	}

	public void start() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop()
	{
		http.stop(0);
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	/** What the server keeps of a player ("user_info", "cage", "neighbors", "gifts", ...); null if unknown. */
	public synchronized JSONObject user(String id)
	{
		return users.get(id);
	}

	/** The clan the player is in, with its members and chat ("messages"); null if none. */
	public synchronized JSONObject clanOf(String id)
	{
		return users.get(id).has("clan_id") ? clans.get(users.get(id).optString("clan_id")) : null;
	}

	/** What ServerApi.serverUrl is set to. */
	public String url()
	{
		return "http://127.0.0.1:" + port();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String reply;
		try
		{
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			synchronized (this)
			{
				JSONObject answer = answer(exchange.getRequestURI().getPath().substring(1), request);
				status = answer == null ? 404 : 200;
				reply = answer == null ? "{}" : answer.toString();
			}
		}
		catch (Exception e)
		{
			status = 500;
			reply = "{}";
			e.printStackTrace();
		}
		send(exchange, status, reply);
	}

	/** A JSON reply with its status (the publisher server's stand-in answers the same way). */
	public static void send(HttpExchange exchange, int status, String reply) throws IOException
	{
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** null for a call this server doesn't know. */
	private JSONObject answer(String call, JSONObject q) throws JSONException
	{
		JSONObject me = users.get(q.optString("caller_id"));
		JSONObject ok = new JSONObject().put("status", "ok");
		switch (call)
		{
			case "checkUser":
			{
				String target = q.optString("user_id");
				if (target.equals("-1") || (me != null && target.equals(id(me))))
					return login(me);
				// the hold on the player he checked before ends, and a new check of that player is not refused
				release(me);
				JSONObject other = users.get(target);
				String why = other == null ? "unknown player" : held(other, me) ? "being attacked"
						: info(other).getLong("shield_until") > now() ? "has a shield" : null;
				if (why == null)
					info(other).put("attacked_by", id(me))
							.put("attacked_until", now() + config.getLong("scout_mode_time"));
				return new JSONObject().put("attack", why == null ? "1" : "0").put("status", why == null ? "ok" : why);
			}
			case "getMapItems":
			{
				// The village's map items (trees and stones, as model.MapTask reads them), not its buildings.
				JSONObject owner = owner(q.optString("cage_owner_id", q.optString("caller_id")));
				JSONArray mapItems = owner == null ? null : owner.getJSONObject("cage").optJSONArray("map_items");
				if (mapItems == null || mapItems.length() == 0)
					return new JSONObject().put("status", "nodata");
				return ok.put("values", mapItems);
			}
			case "syncCageData":
				for (String key : new String[] {"cage_data", "soldier_upgrade_data", "soldier_train_data", "soldier_data", "spell_data", "spell_upgrade_data"})
					merge(me, q.optString(key));
				return ok;
			case "syncCageDataWithGifts":
			{
				for (String key : new String[] {"cage_data", "soldier_data", "soldier_train_data", "spell_data", "spell_upgrade_data", "soldier_upgrade_data"})
					merge(me, q.optString(key));
				// the game's totals, and the gifts' coins and feathers it hasn't had yet (it has them from the next login)
				info(me).put("money", q.getInt("money_base") + q.getInt("coin_change") + me.optInt("unsent_money"))
						.put("feather", q.getInt("feathers") + me.optInt("unsent_feather"))
						.put("elixir", info(me).optInt("elixir") + q.getInt("elixir_change"))
						.put("experience", q.optLong("experience", info(me).getLong("experience"))).put("level", q.optInt("level", info(me).getInt("level")));
				JSONArray giftIds = q.optJSONArray("gift_ids");
				for (int i = 0; giftIds != null && i < giftIds.length(); i++)
					remove(me.getJSONArray("gifts"), "id", giftIds.getString(i));
				if (q.getInt("unlocked_level") > info(me).getInt("campaign_level"))
					info(me).put("campaign_level", q.getInt("unlocked_level"));
				return ok.put("fight_log", fightLog(me));
			}
			case "getCageInfo":
				return columns(village(owner(q.getString("user_id")).getJSONObject("cage")));
			case "getFightLog":
				return new JSONObject().put("fight_log", fightLog(me));
			case "addFightLog":
			{
				JSONObject defender = users.get(q.getString("opponent_id"));
				JSONObject fight = new JSONObject(q.getString("fight_data"));
				String logId = String.valueOf(nextId++);
				JSONObject entry = new JSONObject().put("id", logId).put("attacker_id", id(me)).put("attacker_username", info(me).getString("first_name"))
						.put("attacker_rating", info(me).getInt("rating")).put("defender_id", id(defender))
						.put("defender_username", info(defender).getString("first_name")).put("fight_date", String.valueOf(now()))
						.put("loot_coin_amount", fight.optInt("loot_coin_amount")).put("loot_elixir_amount", fight.optInt("loot_elixir_amount"))
						.put("fight_data", fight).put("spawn_data", new JSONArray(q.optString("spawn_data", "[]")));
				me.getJSONArray("attack_log").put(entry);
				defender.getJSONArray("defend_log").put(entry);
				info(me).put("rating", info(me).getInt("rating") + fight.optInt("attacker_rating_change"));
				info(defender).put("rating", info(defender).getInt("rating") + fight.optInt("defender_rating_change"))
						.put("money", Math.max(0, info(defender).getInt("money") - fight.optInt("loot_coin_amount")));
				release(me);
				defender.getJSONObject("cage").put("destroyed_buildings", new JSONArray(q.optString("destroyed_buildings", "[]")));
				merge(defender, q.optString("friend_cage_data"));
				return new JSONObject().put("fight_log_id", logId);
			}
			case "requestRewardClaim":
				// the player's shield, for this many seconds from now; checkUser refuses attacks on them meanwhile
				info(me).put("shield_until", now() + q.getInt("shield_active_time"));
				return ok;
			case "setUserAttackTime":
				// A campaign level has no player behind it (opponent_id "").
				if (users.containsKey(q.getString("opponent_id")))
				{
					JSONObject opponent = info(users.get(q.getString("opponent_id"))).put("attack_time", now());
					// the fight starts: the caller's hold on him lasts its length
					if (opponent.optString("attacked_by").equals(id(me)))
						opponent.put("attacked_until", now() + config.getLong("fight_mode_time"));
				}
				return ok;
			case "getPlayersToFight":
			case "getRandomUsers":
			case "getTopUsers":
			case "searchUserByName":
			{
				String name = URLDecoder.decode(q.optString("name"), StandardCharsets.UTF_8).toLowerCase();
				List<JSONObject> found = new ArrayList<>();
				for (JSONObject user : users.values())
					// the players to fight leave out those with a shield or held by another attacker, whom checkUser refuses
					if (user != me && info(user).getString("first_name").toLowerCase().contains(name)
							&& !(call.equals("getPlayersToFight") && (info(user).getLong("shield_until") > now() || held(user, me))))
						found.add(user);
				if (call.equals("getTopUsers"))
					found.sort((a, b) -> b.optJSONObject("user_info").optInt("rating") - a.optJSONObject("user_info").optInt("rating"));
				JSONArray list = new JSONArray();
				for (JSONObject user : found)
					list.put(player(user));
				return new JSONObject().put(call.equals("getPlayersToFight") ? "players" : "users", list);
			}
			case "addNeighbor":
			{
				JSONObject neighbor = users.get(q.getString("neighbor_id"));
				remove(me.getJSONArray("neighbors"), null, id(neighbor));
				me.getJSONArray("neighbors").put(id(neighbor));
				return ok.put("neighbor", player(neighbor));
			}
			case "removeNeighbor":
				remove(me.getJSONArray("neighbors"), null, q.getString("neighbor_id"));
				return ok;
			case "setFbFriends":
				me.put("fb_friends", q.optString("friends"));
				return ok;
			case "updateGooglePlusOrFbMap":
				info(me).put(q.getString("network").equals("fb") ? "fb_id" : "google_plus_id", q.optString("account_id"));
				return ok;
			case "markUserOnline":
				info(me).put("online", q.optString("online")).put("old_last_online", now());
				return ok;
			case "renameUser":
			{
				// A name another player has, or a blank one, is refused by answering the caller's own (as PlayerProfile.nickname).
				String name = q.getString("name");
				if (name.trim().isEmpty())
					return new JSONObject().put("name", info(me).optString("nickname"));
				for (JSONObject user : users.values())
					if (user != me && info(user).getString("first_name").equals(name))
						return new JSONObject().put("name", info(me).optString("nickname"));
				info(me).put("first_name", name).put("nickname", name);
				return new JSONObject().put("name", name);
			}
			case "buyItem":
			{
				JSONObject owner = users.containsKey(q.optString("user_id")) ? users.get(q.getString("user_id")) : me;
				merge(owner, q.optString("cage_data"));
				JSONObject cage = owner.getJSONObject("cage");
				// A bought item is built from state 0 (its build time running); a free one stands built, at state 1.
				boolean free = q.optBoolean("free");
				JSONObject item = new JSONObject().put("user_item_id", String.valueOf(nextId++)).put("item_id", q.getString("item_id"))
						.put("user_cage_id", cage.getString("user_cage_id")).put("pack_id", "").put("position", q.getString("position"))
						.put("state", free ? 1 : 0).put("collected_amount", 0).put("state_change_claimed", free ? 1 : 0)
						.put("state_change_start", now());
				cage.getJSONArray("items").put(item);
				return ok.put("item", placed(item));
			}
			case "upgradeItem":
				// The upgrade's time runs from now; the game claims the next state when it is over (changeUserItemState).
				return ok.put("item", placed(item(me, q.getString("user_item_id")).put("state_change_claimed", 0).put("state_change_start", now())));
			case "changeUserItemState":
				return ok.put("item", placed(item(me, q.getString("user_item_id")).put("state", q.getInt("state")).put("state_change_claimed", 1)));
			case "sellItem":
				remove(me.getJSONObject("cage").getJSONArray("items"), "user_item_id", q.getString("user_item_id"));
				return ok;
			case "buyTheme":
				me.getJSONArray("themes").put(q.getString("item_id"));
				return ok;
			case "getItemResources":
				// The item's art is in the game's assets (gfx/items/<item id>/), a pack of its own.
				return ok.put("pack_id", q.getString("item_id")).put("resources", new JSONObject().put("item", new JSONObject()
						.put("from_embed", 1).put("images", new JSONArray().put("items/" + q.getString("item_id") + "/skeleton.png"))));
			case "getShopItems":
				return catalogue;
			case "getItem":
			{
				boolean seen = orders.contains(q.getString("order_id"));
				orders.add(q.getString("order_id"));
				return new JSONObject().put("exist", seen ? 1 : 0);
			}
			case "addGiftForFriend":
			{
				// The gift lands in the receiver's gift building ("collect"; "0" without one); claim_time is
				// the seconds left until it can be opened, and it expires a week after it was sent.
				JSONObject receiver = users.get(q.getString("receiver_id"));
				String collector = "0";
				JSONArray items = receiver.getJSONObject("cage").getJSONArray("items");
				for (int i = items.length() - 1; i >= 0; i--)
					if ("collect".equals(placed(items.getJSONObject(i)).optString("type")))
						collector = items.getJSONObject(i).getString("user_item_id");
				receiver.getJSONArray("gifts").put(new JSONObject().put("id", nextId++).put("good_id", q.getInt("count")).put("collector_id", collector)
						.put("type", q.getString("type")).put("claim_time", 0).put("expires", now() + 7 * 86400).put("sender_id", id(me))
						.put("sender_name", info(me).getString("first_name")).put("message", q.optString("message")));
				return ok;
			}
			case "openGift":
			{
				// The opened gift's reward goes to the totals the player has here (food is elixir).
				JSONObject gift = remove(me.getJSONArray("gifts"), "id", q.getString("gift_id"));
				String total = gift == null ? null : Map.of("coin", "money", "feather", "feather", "food", "elixir").get(gift.getString("type"));
				if (total != null)
					info(me).put(total, info(me).optInt(total) + gift.getInt("good_id"));
				if (total != null && !total.equals("elixir"))
					me.put("unsent_" + total, me.optInt("unsent_" + total) + gift.getInt("good_id"));
				return ok.put("gift", gift);
			}
			case "syncAchievement":
				remove(me.getJSONArray("achievements"), "id", q.getString("achievement_id"));
				me.getJSONArray("achievements").put(new JSONObject().put("id", q.getInt("achievement_id"))
						.put("current_count", q.getInt("count")).put("status", q.getInt("status")));
				return ok;
			case "getAchievements":
				return ok.put("values", achievements);
			case "getGoals":
				return ok.put("values", goals);
			case "getAllAds":
				return ok.put("values", ads);
			case "updateUserCampaigns":
				me.put("played_campaigns", new JSONArray(q.getString("campaigns")));
				return ok;
			case "addClan":
			{
				// The game sends the number of the flag it shows; a clan's icon is the skin's name of that flag.
				JSONObject clan = new JSONObject().put("id", String.valueOf(nextId++)).put("name", q.getString("name"))
						.put("description", q.optString("description")).put("icon", "flag-" + q.optString("icon")).put("level", 1)
						.put("clan_type_id", q.optInt("clan_type_id")).put("required_rating", q.optInt("required_rating")).put("owner_id", id(me))
						.put("members", new JSONArray()).put("messages", new JSONArray());
				clans.put(clan.getString("id"), clan);
				join(clan, me, "owner");
				return ok.put("clan_data", clan(clan));
			}
			case "editClan":
			{
				JSONObject clan = clans.get(me.getString("clan_id")).put("icon", "flag-" + q.optString("icon")).put("description", q.optString("description"))
						.put("clan_type_id", q.optInt("clan_type_id")).put("required_rating", q.optInt("required_rating"));
				return ok.put("clan_data", clan(clan));
			}
			case "getClanList":
			case "searchClan":
			{
				String name = URLDecoder.decode(q.optString("name"), StandardCharsets.UTF_8).toLowerCase();
				JSONArray list = new JSONArray();
				for (JSONObject clan : clans.values())
					if (clan.getString("name").toLowerCase().contains(name))
						list.put(clan(clan));
				return new JSONObject().put("clans", list);
			}
			case "joinClan":
				return ok.put("clan_member", join(clans.get(q.getString("clan_id")), users.get(q.getString("user_id")), "member"));
			case "leaveClan":
				remove(clans.get(q.getString("clan_id")).getJSONArray("members"), "user_id", q.getString("user_id"));
				users.get(q.getString("user_id")).remove("clan_id");
				return ok;
			case "setRoleInClan":
			{
				JSONObject clan = clans.get(me.getString("clan_id"));
				if (q.optString("action").equals("kick"))
				{
					remove(clan.getJSONArray("members"), "user_id", q.getString("member_id"));
					users.get(q.getString("member_id")).remove("clan_id");
				}
				else
					find(clan.getJSONArray("members"), "user_id", q.getString("member_id")).put("role", q.getString("role"));
				return ok.put("messages", messages(clan, q.optString("last_message_id", "0")));
			}
			case "sendMessage":
			{
				JSONObject clan = clans.get(me.getString("clan_id"));
				// A message's timestamp (in seconds) is also its id, so each one is later than the one before.
				JSONArray all = clan.getJSONArray("messages");
				long time = Math.max(now(), all.length() == 0 ? 0 : Long.parseLong(all.getJSONObject(all.length() - 1).getString("timestamp")) + 1);
				all.put(new JSONObject().put("timestamp", String.valueOf(time)).put("type", "message")
						.put("message", q.getString("message")).put("sender_name", q.optString("sender_name")).put("sender_user_id", id(me))
						.put("role", q.optString("role")).put("target_name", "").put("target_user_id", "").put("extra_object", JSONObject.NULL));
				return ok.put("messages", messages(clan, q.optString("last_message_id", "0")));
			}
			case "pullMessage":
				return ok.put("messages", messages(clans.get(q.getString("clan_id")), q.optString("last_message_id", "0")));
			case "saveGcmRegistration":
				users.get(q.getString("user_id")).put("gcm_registration_id", q.getString("registration_id"));
				return ok;
			case "reportError":
				errors.add(q.optString("message"));
				return ok;
			case "wakeRequestQueue":
				return ok.put("server_time", now());
			default:
				return null;
		}
	}

	/**
	 * The caller's profile as PlayerProfile reads it; a new player when the caller is unknown. A
	 * player's home village has the player's id (the game asks for it by that id going home), and is
	 * named by it (the game tells its own village by that name).
	 */
	private JSONObject login(JSONObject me) throws JSONException
	{
		boolean created = me == null;
		if (created)
		{
			String id = String.valueOf(nextId++);
			me = new JSONObject().put("user_info", new JSONObject().put("uid", id).put("first_name", "Player " + id).put("last_name", "")
					.put("pic_square", "").put("level", 1).put("experience", 0).put("money", 0).put("feather", catalogue.getJSONObject("new_player").getInt("feathers")).put("elixir", 0)
					.put("rating", 0).put("campaign_level", 0).put("shield_until", 0))
					.put("cage", new JSONObject().put("user_id", id).put("user_cage_id", id).put("name", id)
							.put("items", new JSONArray()).put("soldier_upgrade_data", startingLevels(soldierTypes, "type_id"))
							.put("spell_upgrade_data", startingLevels(spellTypes, "spell_id")))
					.put("attack_log", new JSONArray()).put("defend_log", new JSONArray()).put("neighbors", new JSONArray())
					.put("gifts", new JSONArray()).put("achievements", new JSONArray()).put("themes", new JSONArray())
					.put("played_campaigns", new JSONArray());
			users.put(id, me);
			// the starting village of the catalogue ("new_player"): its items stand built, with what they hold
			JSONArray start = catalogue.getJSONObject("new_player").getJSONArray("items");
			for (int i = 0; i < start.length(); i++)
				me.getJSONObject("cage").getJSONArray("items").put(new JSONObject(start.getJSONObject(i).toString())
						.put("user_item_id", String.valueOf(nextId++)).put("user_cage_id", id).put("pack_id", "").put("state", 1).put("state_change_claimed", 1).put("state_change_start", now()));
			obstacles(me.getJSONObject("cage"));
		}
		me.remove("unsent_money");
		me.remove("unsent_feather");
		JSONObject info = new JSONObject(info(me).toString()).put("first_time", created ? 1 : 0).put("server_time", now())
				.put("is_being_attacked", held(me, me));
		JSONObject gifts = new JSONObject();
		for (int i = 0; i < me.getJSONArray("gifts").length(); i++)
		{
			// by the gift building they lie in (PlayerProfile.userGifts), with the seconds left until they expire
			JSONObject gift = new JSONObject(me.getJSONArray("gifts").getJSONObject(i).toString());
			gift.put("expire_time", Math.max(0, gift.getLong("expires") - now()));
			if (!gifts.has(gift.getString("collector_id")))
				gifts.put(gift.getString("collector_id"), new JSONArray());
			gifts.getJSONArray(gift.getString("collector_id")).put(gift);
		}
		info.put("user_gifts", gifts);
		info.put("shield_active_time", Math.max(0, info.getLong("shield_until") - now()));
		if (me.has("clan_id"))
			info.put("clan", clan(clans.get(me.getString("clan_id"))));
		JSONArray friends = new JSONArray();
		for (int i = 0; i < me.getJSONArray("neighbors").length(); i++)
			friends.put(player(users.get(me.getJSONArray("neighbors").getString(i))));
		return new JSONObject().put("status", "0").put("user_info", info).put("current_cage", village(me.getJSONObject("cage")))
				.put("config", config).put("friends", friends).put("played_campaigns", me.getJSONArray("played_campaigns"))
				.put("soldier_types", soldierTypes).put("spell_types", spellTypes).put("achievement_types", achievementTypes)
				.put("game_open_on_another_device", me.optInt("game_open_on_another_device"));
	}

	/**
	 * A new village's obstacles (map_items, as model.MapTask reads them: id, item id, place, clearing
	 * start, sped up, feather reward): one of each kind the catalogue's map_items define, along the
	 * map's edge.
	 */
	private void obstacles(JSONObject cage) throws JSONException
	{
		JSONArray kinds = catalogue.getJSONArray("map_items");
		JSONArray mapItems = new JSONArray();
		for (int i = 0; i < kinds.length(); i++)
			mapItems.put(new JSONObject().put("id", nextId++).put("it_id", kinds.getJSONObject(i).getInt("item_id"))
					.put("p", "x:" + (34 - 4 * i) + ",y:4").put("date", "").put("speed", 0).put("d", 0));
		cage.put("map_items", mapItems);
	}

	/** A new player's soldier or spell levels: level 1 of each type (key: "type_id" or "spell_id"). */
	private JSONObject startingLevels(JSONArray types, String key) throws JSONException
	{
		JSONArray levels = new JSONArray();
		for (int i = 0; i < types.length(); i++)
			levels.put(new JSONObject().put(key, types.getJSONObject(i).getString(key)).put("l", 1));
		return new JSONObject().put("current_upgrade_id", "0").put("left_time", 0).put("levels", levels);
	}

	/** A copy of the village with each item's definition joined in (see placed(item)). */
	private JSONObject village(JSONObject cage) throws JSONException
	{
		JSONObject out = new JSONObject(cage.toString());
		JSONArray items = new JSONArray();
		for (int i = 0; i < cage.getJSONArray("items").length(); i++)
			items.put(placed(cage.getJSONArray("items").getJSONObject(i)));
		return out.put("items", items);
	}

	/**
	 * A copy of a placed item with its catalogue item's plain fields and those of its level (the
	 * item_states entry of its state) added, under the names Item2 reads.
	 */
	private JSONObject placed(JSONObject item) throws JSONException
	{
		JSONObject out = new JSONObject(item.toString());
		JSONObject definition = find(catalogue.getJSONArray("values"), "item_id", item.getString("item_id"));
		if (definition == null)
			return out;
		JSONObject level = find(definition.getJSONArray("item_states"), "state", String.valueOf(item.optInt("state")));
		for (JSONObject source : new JSONObject[] {definition, level == null ? new JSONObject() : level})
			for (String key : keys(source))
				if (!(source.get(key) instanceof JSONArray) && !item.has(key))
					out.put(LEVEL_NAMES.optString(key, key), source.get(key));
		// an unclaimed state change: the time left of the period of its state
		if (item.optInt("state_change_claimed", 1) == 0 && level != null)
			out.put("state_change_time", Math.max(0, level.optLong("state_change_period") - (now() - item.getLong("state_change_start"))));
		return out;
	}

	/** The level fields that Item2 reads under other names than BuildingStats. */
	private static final JSONObject LEVEL_NAMES = new JSONObject(Map.of("hp", "state_hp", "dps", "state_dps", "shoot_speed",
			"state_shoot_speed", "range_in_tiles", "max_range"));

	/**
	 * Takes one upload string: its "items" update the village's items by user_item_id (position,
	 * claim), its other keys (soldier_data, spell_data, ...) replace the village's.
	 */
	private void merge(JSONObject user, String data) throws JSONException
	{
		if (data == null || data.equals(""))
			return;
		JSONObject upload = new JSONObject(data);
		JSONObject cage = user.getJSONObject("cage");
		for (String key : keys(upload))
		{
			if (key.equals("items"))
			{
				JSONArray items = upload.getJSONArray("items");
				for (int i = 0; i < items.length(); i++)
				{
					JSONObject change = items.getJSONObject(i);
					JSONObject item = find(cage.getJSONArray("items"), "user_item_id", change.getString("user_item_id"));
					for (String field : keys(change))
						if (item != null)
							item.put(field, change.get(field));
				}
			}
			else if (!key.equals("user_cage_id") && !key.equals("current_cage_owner_id"))
				cage.put(key, upload.get(key));
		}
	}

	/** The player with this id or whose village has it. */
	private JSONObject owner(String id) throws JSONException
	{
		for (JSONObject user : users.values())
			if (id(user).equals(id) || user.getJSONObject("cage").getString("user_cage_id").equals(id))
				return user;
		return null;
	}

	/** A village as the game reads another player's: its items as one array per field. */
	private static JSONObject columns(JSONObject cage) throws JSONException
	{
		JSONObject out = new JSONObject(cage.toString());
		JSONArray items = cage.getJSONArray("items");
		JSONObject columns = new JSONObject();
		String[] fields = {"user_item_id", "item_id", "position", "user_cage_id", "collected_amount", "max_claim_amount", "claim_type",
				"type", "type_id", "pack_id", "width_in_tiles", "height_in_tiles", "cover_area", "defend_area", "min_range", "max_range",
				"defend_range", "target", "target_type", "state_hp", "state", "state_dps", "state_shoot_speed", "state_change_time"};
		for (String field : fields)
		{
			JSONArray column = new JSONArray();
			for (int i = 0; i < items.length(); i++)
				column.put(items.getJSONObject(i).opt(field) == null ? "" : items.getJSONObject(i).get(field));
			columns.put(field, column);
		}
		return out.put("items", columns);
	}

	private JSONObject fightLog(JSONObject user) throws JSONException
	{
		return new JSONObject().put("attack_log", newestFirst(user.getJSONArray("attack_log")))
				.put("defend_log", newestFirst(user.getJSONArray("defend_log")));
	}

	private static JSONArray newestFirst(JSONArray list) throws JSONException
	{
		JSONArray out = new JSONArray();
		for (int i = list.length() - 1; i >= 0; i--)
			out.put(list.get(i));
		return out;
	}

	/** A player as lists, neighbours and opponents show one. */
	private static JSONObject player(JSONObject user) throws JSONException
	{
		JSONObject info = info(user);
		return new JSONObject().put("user_id", id(user)).put("name", info.getString("first_name")).put("level", info.getInt("level"))
				.put("rating", info.getInt("rating")).put("experience", info.getLong("experience")).put("fb_id", info.optString("fb_id"));
	}

	private JSONObject join(JSONObject clan, JSONObject user, String role) throws JSONException
	{
		JSONObject member = player(user).put("role", role);
		remove(clan.getJSONArray("members"), "user_id", id(user));
		clan.getJSONArray("members").put(member);
		user.put("clan_id", clan.getString("id"));
		return member;
	}

	/** A clan without its chat. */
	private static JSONObject clan(JSONObject clan) throws JSONException
	{
		JSONObject out = new JSONObject(clan.toString());
		out.remove("messages");
		return out;
	}

	/** The clan's messages after lastId, newest first. */
	private static JSONArray messages(JSONObject clan, String lastId) throws JSONException
	{
		JSONArray all = clan.getJSONArray("messages");
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--)
			if (Integer.parseInt(all.getJSONObject(i).getString("timestamp")) > Integer.parseInt(lastId))
				out.put(all.getJSONObject(i));
		return out;
	}

	private static JSONObject item(JSONObject user, String userItemId) throws JSONException
	{
		return find(user.getJSONObject("cage").getJSONArray("items"), "user_item_id", userItemId);
	}

	/** The first entry whose key reads as value. */
	private static JSONObject find(JSONArray list, String key, String value) throws JSONException
	{
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).optString(key).equals(value))
				return list.getJSONObject(i);
		return null;
	}

	/** Removes the entries whose key (the entry itself when key is null) reads as value; returns the last removed object. */
	private static JSONObject remove(JSONArray list, String key, String value) throws JSONException
	{
		Object removed = null;
		for (int i = list.length() - 1; i >= 0; i--)
			if (String.valueOf(key == null ? list.get(i) : list.getJSONObject(i).opt(key)).equals(value))
				removed = list.remove(i);
		return removed instanceof JSONObject ? (JSONObject) removed : null;
	}

	private static List<String> keys(JSONObject object)
	{
		List<String> keys = new ArrayList<>();
		object.keys().forEachRemaining(key -> keys.add((String) key));
		return keys;
	}

	private static JSONObject info(JSONObject user) throws JSONException
	{
		return user.getJSONObject("user_info");
	}

	/**
	 * Whether an attacker other than the asker holds the player: for the scouting time from his check of that player,
	 * then for the fight's length from its start (setUserAttackTime).
	 */
	private static boolean held(JSONObject user, JSONObject asker) throws JSONException
	{
		return info(user).has("attacked_by") && info(user).getLong("attacked_until") > now()
				&& !info(user).getString("attacked_by").equals(id(asker));
	}

	/** The holds of this attacker end. */
	private void release(JSONObject attacker) throws JSONException
	{
		for (JSONObject user : users.values())
			if (info(user).optString("attacked_by").equals(id(attacker)))
				info(user).remove("attacked_by");
	}

	private static String id(JSONObject user) throws JSONException
	{
		return info(user).getString("uid");
	}

	private static long now()
	{
		return System.currentTimeMillis() / 1000;
	}
}
