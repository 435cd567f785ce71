/*
 * Plays battles through the game's own input: it builds players on the game server, launches the
 * client as one of them, taps HUD and dialog controls found by label text or listener class, and
 * touches map tiles to deploy footmen. Results are checked three ways: on screen, in the lists the
 * server keeps for each player (kept), and by comparing the sorted building ids on the server
 * (villageOf) with those on the map (shownVillage). start must run before any helper that uses
 * host, and waitForBattle and endBattle block until the matching screen is up.
 * GameState.defaultMode is 1 at home and 2 in battle.
 */
package garteto.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.viking.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import garteto.actor.Building;
import garteto.battle.BattleController;
import garteto.battle.BattleQueue;
import garteto.battle.GamePreferences;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;
import garteto.model.Tile;
import garteto.unit.Soldier;
import garteto.util.GameState;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The battle jobs: the attack screen, campaign levels, matches, deploying soldiers, results and
 * revenge; each control is tapped where it shows on the screen (tap, deploy).
 */
@RunWith(RobolectricTestRunner.class)
public class BattleJobTest
{
	/**
	 * Supplies a fresh game server per test; the server field below reads it, so the rule is
	 * declared first.
	 */
	@Rule public final GameDriver game = new GameDriver();

	private final GameServer server = game.server;

	/**
	 * Set by start and replaced when a test starts the game again as another player.
	 */
	private GameHost host;

	@Test
	public void fightAsksForANameFirstThenOpensTheAttackScreen() throws Exception
	{
		start(armyVillage(3));
		tap(GameStage.instance.fightButton);
		host.frames(5);
		// Without a name, Fight shows the name dialog and opens no popup.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeNameDialog && ShadowDialog.getLatestDialog().isShowing());
		assertNull(PopupGroup.current);

		GamePreferences.getInstance().setHasName(true);
		tap(GameStage.instance.fightButton);
		host.frames(30);
		CampaignScreen screen = (CampaignScreen) PopupGroup.current;
		// The attack screen is on the game's stage and shows the match button.
		assertTrue(screen.getStage() == GameStage.instance && button(screen, "Find a Match").isVisible());
		assertEquals(0, screen.selectedLevel); // the first level is the open one
		// the tabs switch between the campaign map and the match panel
		tap(button(screen, "Single Campaign"));
		// The Single Campaign tab hides the match panel, and the Multiplayer Battle tab brings it
		// back.
		assertFalse(screen.panelGroup.isVisible());
		tap(button(screen, "Multiplayer Battle"));
		assertTrue(screen.panelGroup.isVisible());
	}

	@Test
	public void attackOnTheOpenCampaignFlagLoadsThatLevel() throws Exception
	{
		start(armyVillage(3));
		CampaignScreen screen = openAttackScreen();
		tap(button(screen, "Single Campaign"));
		host.frames(5);
		// flag index 2 is the third flag; only the first level is open, so this one answers with a
		// locked toast.
		tap(flag(screen, 2));
		host.frames(1);
		assertEquals("This map is locked.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		tap(button(screen, "Attack!"));
		waitForBattle();
		// Mode 2 is battle; the building count below must equal the number of positions in
		// level1.json.
		assertEquals(2, GameState.defaultMode);
		JSONObject level = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/gfx/campaign/level1.json"))));
		assertEquals(level.getJSONObject("items").getJSONArray("position").length(), GameStage.instance.buildings.size());
		// A campaign level is fought as a made-up opponent whose first name comes from the level.
		assertEquals("Fjord Camp", UserDataManager.getInstance().userData.selectedFriend.firstName);
	}

	@Test
	public void findMatchPaysTheMatchCostAndShowsAnotherPlayersVillageAndNextTheNextOne() throws Exception
	{
		// Two other villages are seeded before the player, so a match can only show one of them.
		Set<String> villages = new HashSet<String>();
		villages.add(villageOf(Start.seedVillage(server)));
		villages.add(villageOf(Start.seedVillage(server)));
		start(armyVillage(3));
		// The tier cost is read before the search, because each Find a Match and each Next pays
		// it.
		int cost = UserDataManager.getInstance().getTierCost();
		tap(button(openAttackScreen(), "Find a Match"));
		waitForBattle();
		// The castle was given 500 coins in armyVillage, so one search leaves 500 - cost.
		assertEquals(500 - cost, (int) ResourceHelper.getStored(2));
		String first = shownVillage();
		assertTrue(villages.contains(first));

		// The panel is kept so the wait below can see Next replace it with a new one.
		FightPanel panel = BattleQueue.getInstance().getActionPanel();
		tap(panel.getNextButton());
		assertTrue(host.frameUntil(() -> BattleQueue.getInstance().getActionPanel() != panel && battleShown(), 20000));
		host.frames(30);
		// After Next two costs are paid; for example a cost of 40 would leave 500 - 80 = 420.
		assertEquals(500 - 2 * cost, (int) ResourceHelper.getStored(2));
		villages.remove(first);
		// Of the two seeded villages, only the one not shown first is left, and it must be the one
		// shown now.
		assertEquals(villages, Set.of(shownVillage()));
	}

	@Test
	public void deployedSoldierWalksToABuildingAndDamagesItTillTheTowerKillsIt() throws Exception
	{
		start(armyVillage(3));
		startCampaignLevel(openAttackScreen());
		FightPanel panel = BattleQueue.getInstance().getActionPanel();
		tap(panel.getStartFightButton());
		// Selects the footman card before the map touch, since a touch deploys the selected
		// soldier.
		tap(panel.getSelectedHero().getBackground());
		deploy(24, 18); // two tiles off the buildings, in the archer tower's range
		assertEquals(1, BattleController.instance.getUnits().size());
		// The card's count drops from 3 to 2 after one deploy.
		assertEquals("x2", findLabel(panel.getSelectedHero()));
		Soldier soldier = BattleController.instance.getUnits().get(0);

		// a footman hits what it stands next to: it walked there
		assertTrue(host.frameUntil(() -> GameStage.instance.buildings.stream().anyMatch(b -> b.data.currentHp < b.data.stateHp), 20000));
		assertTrue(host.frameUntil(() -> soldier.isDead(), 20000));
		assertEquals(0f, soldier.health, 0);
		// A dead unit is removed from the controller's list, not just left at 0 health.
		assertFalse(BattleController.instance.getUnits().contains(soldier));
	}

	@Test
	public void endingAMatchShowsTheResultSendsTheFightLogAndOkGoesHome() throws Exception
	{
		String opponent = Start.seedVillage(server);
		String player = armyVillage(3);
		start(player);
		tap(button(openAttackScreen(), "Find a Match"));
		waitForBattle();
		FightPanel panel = BattleQueue.getInstance().getActionPanel();
		tap(panel.getStartFightButton());
		deploy(18, 23);
		assertTrue(host.frameUntil(() -> GameStage.instance.buildings.stream().anyMatch(b -> b.data.currentHp < b.data.stateHp), 20000));
		// Ends the fight only after damage is done, so the log has something to record.
		endBattle(panel);

		// The server gets the fight log after the battle; this waits for its single attack entry.
		assertTrue(host.frameUntil(() -> kept(player, "attack_log").length() == 1, 20000));
		JSONArray attacks = kept(player, "attack_log");
		assertEquals(opponent, attacks.getJSONObject(0).getString("defender_id"));
		// the deployment is recorded once, where it was made
		JSONArray spawns = attacks.getJSONObject(0).getJSONArray("spawn_data");
		// One deploy leaves exactly one spawn entry, at the tile that was touched.
		assertEquals(1, spawns.length());
		assertEquals(18, spawns.getJSONObject(0).getInt("x"));
		assertEquals(23, spawns.getJSONObject(0).getInt("y"));

		// The home village's ids are read before OK, so the check after it compares with the
		// server's copy.
		String home = villageOf(player);
		tap(button((Group) BattleResultDialog.current, "OK"));
		// Back home means mode 1, the game screen, and the player's own buildings on the map.
		assertTrue(host.frameUntil(() -> GameState.defaultMode == 1 && VikingGame.getInstance().getScreen() instanceof GameScreen
				&& shownVillage().equals(home), 20000));
	}

	@Test
	public void aFightPastTheArmysRefreshLootsWhatTheVillageStoresTheCastleShowsItsLootAndTheDefenderLosesIt() throws Exception
	{
		String opponent = Start.seedVillage(server);
		// The opponent holds 400 + 600 = 1000 coins and 800 elixir, the totals the defender checks
		// below start from.
		stock(opponent, 400, 600, 800);
		String player = armyVillage(4);
		start(player);
		// Starting amounts and the search cost are read before anything is spent.
		int coins = (int) ResourceHelper.getStored(2), elixir = (int) ResourceHelper.getStored(3), cost = UserDataManager.getInstance().getTierCost();
		tap(button(openAttackScreen(), "Find a Match"));
		waitForBattle();
		FightPanel panel = BattleQueue.getInstance().getActionPanel();
		tap(panel.getStartFightButton());
		deploy(18, 23);
		host.frames(6 * 60); // the cage's refresh, every 5 s, has run
		for (int i = 0; i < 3; i++)
			deploy(27, 19); // by the elixir storage
		// The first footman plus three more near the elixir storage make 4 units.
		assertEquals(4, BattleController.instance.getUnits().size());

		// Found on the battle map, so these are the opponent's buildings.
		Building castle = Village.building("castle"), elixirStorage = Village.building("elixir_storage");
		// The castle shows its loot with a smoke effect; the wait passes once that effect is
		// attached to the map's front layer.
		assertTrue(host.frameUntil(() -> {
			PooledParticleActor effect = ReflectionHelpers.getField(castle, "smokeActor");
			return effect != null && effect.getParent() == GameStage.instance.mapActor.frontLayer;
		}, 20000));
		// The castle destroyed and the elixir storage damaged mean both coins and elixir have been
		// looted.
		assertTrue(host.frameUntil(() -> castle.data.currentHp <= 0 && elixirStorage.data.currentHp < elixirStorage.data.stateHp, 40000));
		// End battle once the village's stock has been still for longer than the 2 s between the game's saves of it for the fight log
		float[] stock = { -1, 0 }; // the stock, and for how many frames it has stayed so
		assertTrue(host.frameUntil(() -> {
			// Sums what every building on the map still holds; loot drains these amounts.
			float now = (float) GameStage.instance.buildings.stream().mapToDouble(b -> b.data.collectedAmount).sum();
			stock[1] = now == stock[0] ? stock[1] + 1 : 0;
			stock[0] = now;
			// 150 unchanged frames are 2.5 s at 60 frames a second, longer than the 2 s between
			// saves, so the log holds the final loot.
			return stock[1] > 150;
		}, 20000));
		endBattle(panel);

		assertTrue(host.frameUntil(() -> kept(player, "attack_log").length() == 1, 20000));
		JSONObject log = kept(player, "attack_log").getJSONObject(0);
		// Both loot amounts must be positive, since coins and elixir were both taken.
		int coinLoot = log.getInt("loot_coin_amount"), elixirLoot = log.getInt("loot_elixir_amount");
		assertTrue(coinLoot > 0 && elixirLoot > 0);
		// The result dialog fills in its labels over a few frames, so the test waits for them
		// rather than checking once.
		assertTrue(host.frameUntil(() -> labels((Group) BattleResultDialog.current).containsAll(List.of("Victory!", "+" + coinLoot, "+" + elixirLoot)), 5000));
		String home = villageOf(player);
		tap(button((Group) BattleResultDialog.current, "OK"));
		assertTrue(host.frameUntil(() -> GameState.defaultMode == 1 && VikingGame.getInstance().getScreen() instanceof GameScreen
				&& shownVillage().equals(home), 20000));
		// loot is counted in fractions: the log's whole amount and the totals' may round apart by one
		assertEquals(coins - cost + coinLoot, (int) ResourceHelper.getStored(2), 1);
		// The player's totals are the start plus the loot, minus the search cost for coins, within
		// one either way.
		assertEquals(elixir + elixirLoot, (int) ResourceHelper.getStored(3), 1);
		// the defender's storages (castle, gold storage, elixir storage) lost it, on the server and at his next login; they
		// lose the loot divided by the fight's multiplier (Building.loot)
		double multiplier = log.getJSONObject("fight_data").getDouble("multiplier"), coinsLeft = 1000 - coinLoot / multiplier, elixirLeft = 800 - elixirLoot / multiplier;
		// Items 0, 1 and 2 are the castle, gold storage and elixir storage, in the order stock
		// wrote them.
		JSONArray items = server.user(opponent).getJSONObject("cage").getJSONArray("items");
		// With a multiplier of 1.5 and 300 coins looted, the defender loses 200 and keeps 800; the
		// tolerance of 2 covers rounding.
		assertEquals(coinsLeft, items.getJSONObject(0).getDouble("collected_amount") + items.getJSONObject(1).getDouble("collected_amount"), 2);
		assertEquals(elixirLeft, items.getJSONObject(2).getDouble("collected_amount"), 2);
		// Logging in as the defender shows the same reduced amounts in the client as on the
		// server.
		start(opponent);
		assertEquals(coinsLeft, ResourceHelper.getStored(2), 2);
		assertEquals(elixirLeft, ResourceHelper.getStored(3), 2);
	}

	@Test
	public void findAMatchWithEveryOtherPlayerShieldedShowsNoOpponentFoundOnce() throws Exception
	{
		String other = Start.seedVillage(server);
		// The only other player takes a one-hour shield, so no opponent can be found.
		Start.post(server, "requestRewardClaim", new JSONObject().put("caller_id", other).put("shield_active_time", 3600));
		start(armyVillage(3));
		tap(button(openAttackScreen(), "Find a Match"));
		String text = VikingGame.getInstance().activity.getString(R.string.no_opponent);
		// Counts every dialog shown so far that is a ConfirmDialog with the no-opponent text.
		Supplier<Long> shown = () -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ConfirmDialog && text.equals(((TextView) d.findViewById(R.id.txtExplain)).getText().toString())).count();
		assertTrue(host.frameUntil(() -> shown.get() > 0, 20000));
		// No second such dialog appears within 3000, so the failed search is reported only once.
		assertFalse(host.frameUntil(() -> shown.get() > 1, 3000));
	}

	@Test
	public void winningTheCampaignLevelIsReportedAndOpensTheNextLevel() throws Exception
	{
		// Four footmen: three are deployed and one is left at home.
		String player = armyVillage(4); // one stays home, to attack again
		start(player);
		startCampaignLevel(openAttackScreen());
		FightPanel panel = BattleQueue.getInstance().getActionPanel();
		tap(panel.getStartFightButton());
		for (int i = 0; i < 3; i++)
			deploy(21, 25);
		Building castle = GameStage.instance.buildings.stream().filter(b -> b.data.type.equals("castle")).findFirst().get();
		// Destroying the castle is what wins the level here.
		assertTrue(host.frameUntil(() -> castle.data.currentHp <= 0, 30000));
		endBattle(panel);
		assertTrue(host.frameUntil(() -> kept(player, "played_campaigns").length() == 1, 20000));
		JSONArray played = kept(player, "played_campaigns");
		// Each played_campaigns entry holds the level number and then the stars; level 1 must have
		// at least one star.
		assertEquals(1, played.getJSONArray(0).getInt(0));
		assertTrue(played.getJSONArray(0).getInt(1) >= 1); // stars

		tap(button((Group) BattleResultDialog.current, "OK"));
		assertTrue(host.frameUntil(() -> GameState.defaultMode == 1 && VikingGame.getInstance().getScreen() instanceof GameScreen, 20000));
		host.frames(30);
		// Index 1 is the second level, opened by the win.
		assertEquals(1, openAttackScreen().selectedLevel); // the Attack button is on level 2 now
	}

	@Test
	public void revengeFromTheDefenceLogAttacksTheAttackersVillage() throws Exception
	{
		String attacker = Start.seedVillage(server);
		String player = armyVillage(3);
		// The attacker is the caller and the player the opponent, so the entry lands in the
		// player's defence log.
		Start.post(server, "addFightLog", new JSONObject().put("caller_id", attacker).put("opponent_id", player).put("fight_data", new JSONObject()
				.put("star_count", 1).put("won_percent", 40).put("lost_soldier_data", new JSONArray()).put("used_spell_data", new JSONArray()).toString()));
		start(player);
		// The fight log button is found by the simple name of its listener class.
		tap(hudButton(GameStage.instance.getRoot(), "CageLoadListener"));
		assertTrue(host.frameUntil(() -> ShadowDialog.getLatestDialog() instanceof FightLogDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
		FightLogDialog log = (FightLogDialog) ShadowDialog.getLatestDialog();
		log.findViewById(R.id.radioBtn_defence).performClick();
		host.frames(10);
		ListView defences = log.findViewById(R.id.fightLogListView);
		assertEquals(1, defences.getAdapter().getCount());
		// The adapter builds the first row so its revenge button can be clicked directly.
		defences.getAdapter().getView(0, null, defences).findViewById(R.id.revengeBtn).performClick();

		waitForBattle();
		assertEquals(villageOf(attacker), shownVillage());
		// Revenge closes the log dialog once the attacker's village is shown.
		assertFalse(log.isShowing());
	}

	/** A player with a castle holding 500 coins, storages and an army camp with footmen; their id. */
	private String armyVillage(int footmen) throws Exception
	{
		// Each call seeds a new player and returns their id; the server requests that follow use
		// it as caller_id.
		String id = Start.seedVillage(server);
		// Buys item "8" for free at the given position and takes the new item's user_item_id,
		// which the soldier data refers to.
		String camp = Start.post(server, "buyItem", new JSONObject().put("caller_id", id).put("item_id", "8").put("position", "f:1,x:18,y:26")
				.put("free", true).put("user_id", id).put("cage_data", "")).getJSONObject("item").getString("user_item_id");
		JSONArray soldiers = new JSONArray().put(new JSONObject().put("ui_id", camp).put("soldiers",
				new JSONArray().put(new JSONObject().put("type_id", "4").put("count", footmen))));
		// The first item of a seeded village is its castle.
		String castle = server.user(id).getJSONObject("cage").getJSONArray("items").getJSONObject(0).getString("user_item_id");
		// A single sync puts the footmen in the camp and 500 coins in the castle.
		Start.post(server, "syncCageData", new JSONObject().put("caller_id", id).put("soldier_data", new JSONObject().put("soldier_data", soldiers).toString())
				.put("cage_data", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("user_item_id", castle).put("collected_amount", 500))).toString()));
		return id;
	}

	/** The coins in the player's castle and gold storage, and the elixir in their elixir storage (Start's village). */
	private void stock(String playerId, int castleCoins, int coins, int elixir) throws Exception
	{
		// Takes the seeded village's item order as castle, gold storage, elixir storage, and pairs
		// each with its amount.
		JSONArray items = server.user(playerId).getJSONObject("cage").getJSONArray("items");
		int[] amounts = { castleCoins, coins, elixir };
		JSONArray stock = new JSONArray();
		for (int i = 0; i < amounts.length; i++)
			stock.put(new JSONObject().put("user_item_id", items.getJSONObject(i).getString("user_item_id")).put("collected_amount", amounts[i]));
		Start.post(server, "syncCageData", new JSONObject().put("caller_id", playerId).put("cage_data", new JSONObject().put("items", stock).toString()));
	}

	/** A list the server keeps for the player ("attack_log", "played_campaigns", ...). */
	private JSONArray kept(String playerId, String list)
	{
		// optJSONArray returns null when the server has no list of that name for the player.
		return server.user(playerId).optJSONArray(list);
	}

	/** The ids of the buildings of the player's village on the server. */
	private String villageOf(String playerId) throws Exception
	{
		// The ids go into a TreeSet, so the string is sorted and compares equal with shownVillage
		// whatever the order.
		JSONArray items = server.user(playerId).getJSONObject("cage").getJSONArray("items");
		Set<String> ids = new TreeSet<String>();
		for (int i = 0; i < items.length(); i++)
			ids.add(items.getJSONObject(i).getString("user_item_id"));
		return ids.toString();
	}

	/** The ids of the buildings on the map. */
	private static String shownVillage()
	{
		Set<String> ids = new TreeSet<String>();
		for (Building building : GameStage.instance.buildings)
			ids.add(building.data.userItemId);
		return ids.toString();
	}

	private void start(String playerId)
	{
		// The previous stage is kept so the wait below accepts only the stage of this launch.
		GameStage before = GameStage.instance; // an earlier test's
		// Replaces host, so later frames and waits run against this player's game.
		host = Start.launch(server, playerId);
		// a player who has been through the tutorial on this device
		GamePreferences.getInstance().setTutorialPassed(true);
		// the village, and the tutorial set up once the shop's catalogue is in (a battle asks it)
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance != before
				&& !GameStage.instance.buildings.isEmpty() && GameStage.instance.currentDialog != null, 60000));
		// A few more frames let the newly shown screen settle before the test taps.
		host.frames(10);
	}

	/** The player has a name and taps Fight: the attack screen. */
	private CampaignScreen openAttackScreen()
	{
		// Having a name makes Fight skip the name dialog and open the attack screen.
		GamePreferences.getInstance().setHasName(true);
		tap(GameStage.instance.fightButton);
		host.frames(30);
		return (CampaignScreen) PopupGroup.current;
	}

	private void startCampaignLevel(CampaignScreen screen)
	{
		// The campaign tab must be shown before its Attack! button can be tapped.
		tap(button(screen, "Single Campaign"));
		host.frames(5);
		tap(button(screen, "Attack!"));
		waitForBattle();
	}

	/** The flag of the level at index on the campaign map. */
	private static Actor flag(CampaignScreen screen, int index)
	{
		// flags++ == index compares before the increment, so index 0 is the first flag; returns
		// null if there are fewer flags.
		int flags = 0;
		for (Actor actor : screen.mapGroup.getChildren())
			if (actor.getListeners().size > 0 && actor.getListeners().first() instanceof LevelFlagListener && flags++ == index)
				return actor;
		return null;
	}

	/** Till a village to attack is shown with the fight panel over it, and the screen has settled. */
	private void waitForBattle()
	{
		// Fails the test if no battle is shown within the 20000 limit.
		assertTrue(host.frameUntil(() -> battleShown(), 20000));
		host.frames(30);
	}

	/** A village to attack is shown with the fight panel over it. */
	private static boolean battleShown()
	{
		// Every condition must hold: the game screen, battle mode, an action panel attached to a
		// stage, and buildings loaded.
		return VikingGame.getInstance().getScreen() instanceof GameScreen && GameState.defaultMode == 2 && BattleQueue.getInstance().getActionPanel() != null
				&& BattleQueue.getInstance().getActionPanel().getStage() != null && !GameStage.instance.buildings.isEmpty();
	}

	/** A tap on the middle of the map tile: the selected soldier goes there. */
	private void deploy(int x, int y)
	{
		// The tile's point is turned from map coordinates to stage coordinates, then touched like
		// a real tap.
		Tile tile = GameStage.instance.mapActor.tiles[x][y];
		touch(GameStage.instance.mapActor.localToStageCoordinates(new Vector2(tile.width + 32, tile.height + 16)));
		host.frames(1);
	}

	/** End battle, yes: the result dialog. */
	private void endBattle(FightPanel panel)
	{
		// The current dialog is kept so the wait can tell a new result dialog from an earlier one.
		GameDialog before = BattleResultDialog.current;
		tap(button(panel, "End battle"));
		// Two frames let the confirm dialog show before its skip button is clicked.
		host.frames(2);
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getSkipButton().performClick();
		// Waits for a new result dialog that is attached to a stage.
		assertTrue(host.frameUntil(() -> BattleResultDialog.current != before && BattleResultDialog.current.getStage() != null, 20000));
		host.frames(30);
	}

	/** A touch down and up, through the game's input, on a point of the screen where a touch reaches the actor. */
	private void tap(Actor actor)
	{
		// One frame after the tap lets the game handle the input before the next step.
		GameDriver.tap(actor);
		host.frames(1);
	}

	/** A touch down and up at the point of the stage, which is on the screen. */
	private void touch(Vector2 point)
	{
		// Turns the stage point into screen coordinates in place, so point holds the screen
		// position afterwards.
		GameStage.instance.stageToScreenCoordinates(point);
		// A touch off the screen would be lost, so the test fails here with the point in the
		// message.
		assertTrue("off the screen: " + point, point.x > 0 && point.y > 0 && point.x < Gdx.graphics.getWidth() && point.y < Gdx.graphics.getHeight());
		// Sends the touch through the stage's input multiplexer, the same route a real touch
		// takes, with pointer 0 and button 0.
		GameStage.instance.inputMultiplexer.touchDown((int) point.x, (int) point.y, 0, 0);
		GameStage.instance.inputMultiplexer.touchUp((int) point.x, (int) point.y, 0, 0);
		host.frames(1);
	}

	/** The button showing text, anywhere in the group. */
	private static Button button(Group group, String text)
	{
		// Searches depth first and returns the first Button whose first label, found anywhere
		// inside it, has the text; returns null if there is none.
		for (Actor actor : group.getChildren())
		{
			// A scene2d Button is a Group, so the cast holds for findLabel.
			if (actor instanceof Button && text.equals(findLabel((Group) actor)))
				return (Button) actor;
			if (actor instanceof Group && button((Group) actor, text) != null)
				return button((Group) actor, text);
		}
		return null;
	}

	/** The text of the first label in the group. */
	private static String findLabel(Group group)
	{
		// Depth first, so a label nested in an earlier child wins over a later direct child.
		for (Actor actor : group.getChildren())
		{
			if (actor instanceof Label)
				return ((Label) actor).getText().toString();
			if (actor instanceof Group && findLabel((Group) actor) != null)
				return findLabel((Group) actor);
		}
		return null;
	}

	/** The texts of the labels in the group. */
	private static List<String> labels(Group group)
	{
		// Collects label texts depth first in child order; a Label is not a Group, so none is
		// counted twice.
		List<String> texts = new ArrayList<String>();
		for (Actor actor : group.getChildren())
		{
			if (actor instanceof Label)
				texts.add(((Label) actor).getText().toString());
			if (actor instanceof Group)
				texts.addAll(labels((Group) actor));
		}
		return texts;
	}

	/** The HUD button whose taps go to a listener of that class. */
	private static Actor hudButton(Group group, String listener)
	{
		// Searches the whole tree depth first for a clickable actor whose tap listener's class has
		// the given simple name.
		for (Actor actor : group.getChildren())
		{
			if (actor instanceof ClickableActor && ((ClickableActor) actor).tapListener != null
					&& ((ClickableActor) actor).tapListener.getClass().getSimpleName().equals(listener))
				return actor;
			if (actor instanceof Group && hudButton((Group) actor, listener) != null)
				return hudButton((Group) actor, listener);
		}
		return null;
	}
}
