package garteto.game;

import static garteto.game.GameDriver.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.view.flingview.FlingerItem;
import com.calnoria.viking.R;

import garteto.battle.GoalManager;
import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.campaign.FightLogDialog;
import garteto.campaign.GoalCompleteDialog;
import garteto.campaign.MissionsDialog;
import garteto.model.Item;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The progress jobs: the fight log (HUD messages button), the missions (HUD goal button) and the
 * achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobTest
{
	@Rule public final GameDriver game = new GameDriver();

	String me;

	@Before
	public void seed() throws Exception
	{
		me = Start.seedVillage(game.server);
	}

	@Test
	public void fightLogListsTheDefencesAndAttacksTheServerKept() throws Exception
	{
		String bjorn = game.player("Bjorn", null);
		String sigrid = game.player("Sigrid", null);
		fight(bjorn, me, 2, 120);
		fight(me, sigrid, 0, 0);
		game.launch(me, true);

		game.tapHud(CageLoadListener.class);
		assertTrue(game.host.frameUntil(() -> ShadowDialog.getLatestDialog() instanceof FightLogDialog, 5000));
		Dialog log = ShadowDialog.getLatestDialog();
		ListView defences = (ListView) log.findViewById(R.id.fightLogListView);
		assertTrue(defences.isShown());
		assertEquals("[Bjorn]", names(defences, R.id.name));
		View defence = defences.getAdapter().getView(0, null, defences);
		assertEquals("Lost", ((TextView) defence.findViewById(R.id.winLoseTxt)).getText().toString());
		assertEquals("120", ((TextView) defence.findViewById(R.id.coinTxt)).getText().toString());

		((RadioButton) log.findViewById(R.id.radioBtn_attack)).setChecked(true);
		ListView attacks = (ListView) log.findViewById(R.id.attackLogListView);
		assertTrue(game.host.frameUntil(() -> names(attacks, R.id.name).equals("[Sigrid]"), 5000));
	}

	/** With the server out of reach, the fight log's fetch ends in the error dialog, with the loading overlay gone. */
	@Test
	public void fightLogOutOfReachEndsInTheErrorDialog() throws Exception
	{
		game.launch(me, true);
		GameDriver.serverOutOfReach();
		game.tapHud(CageLoadListener.class);
		// (the error dialog for a device with no SD card, as Robolectric's is)
		assertTrue(game.host.frameUntil(() -> GameDriver.showing(R.string.error_io_no_sdcard) != null, 5000));
		assertFalse(VikingGame.getInstance().loadingDialog.isShowing());
	}

	/** The game started with a mission to build an army camp, for the given reward, and a camp built. */
	private void campMission(String reward) throws Exception
	{
		game.server.config.put("show_goals", 1).put("goal_list_version", 1);
		game.server.goals.put(mission(1, "Build an army camp", reward));
		game.post("buyItem", new JSONObject().put("caller_id", me).put("user_id", me).put("item_id", "8").put("position", "f:1,x:30,y:30")
				.put("free", true).put("cage_data", ""));
		game.launch(me, true);
	}

	/** A mission, for the given reward, that an army camp completes. */
	private static JSONObject mission(int id, String title, String reward) throws Exception
	{
		return new JSONObject().put("goal_id", id).put("title", title).put("goal_type", 26).put("count", 1).put("reward", reward)
				.put("min_level", 0).put("max_level", 10).put("released", 1).put("achievement_id", String.valueOf(id));
	}

	/** The missions list, opened twice from the HUD, as the camp may count only once the list has been looked at. */
	private ListView openMissionsTwice()
	{
		game.tapHud(ActorShopCheckListener.class);
		Dialog missions = ShadowDialog.getLatestDialog();
		assertTrue(missions instanceof MissionsDialog && missions.isShowing());
		GameDriver.tapView(missions.findViewById(R.id.btn_close));
		game.tapHud(ActorShopCheckListener.class);
		assertTrue(missions.isShowing());
		return (ListView) missions.findViewById(R.id.list_view_missions);
	}

	/** The "Goal completed!" popup that shows a second later, for the goal titled, claimed on its window. */
	private void claimFromPopup(String title)
	{
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof GoalCompleteDialog && popup.isShowing());
		assertTrue(((TextView) popup.findViewById(R.id.txtData)).getText().toString().contains(title));
		GameDriver.tapView(popup.findViewById(R.id.btn_claim));
		game.host.frames(3);
	}

	@Test
	public void missionDoneIsClaimedForItsReward() throws Exception
	{
		game.server.goals.put(mission(2, "Keep an army camp", "{\"Coin\":10}"));
		campMission("{\"Coin\":100}");
		int coins = (int) ResourceHelper.getStored(2);
		assertTrue(game.host.frameUntil(() -> GoalManager.getInstance().active, 5000));
		ListView list = openMissionsTwice();
		assertEquals("[Keep an army camp, Build an army camp]", names(list, R.id.txt_goal_title));

		// the first claimed in the list before its popup shows pays once: the popup shows the other goal,
		// whose Claim pays its own reward, and the list offers neither goal any more
		GameDriver.tapView(list.getChildAt(0).findViewById(R.id.btn_claim));
		game.host.frames(3);
		assertEquals(coins + 10, (int) ResourceHelper.getStored(2));
		claimFromPopup("Build an army camp");
		assertEquals(coins + 110, (int) ResourceHelper.getStored(2));
		assertEquals("[]", names(list, R.id.txt_goal_title));

		// after a new goal list, the next goal's claim pays its reward alone, not the claimed goals' again
		game.server.config.put("goal_list_version", 2);
		game.server.goals.put(mission(3, "Hold an army camp", "{\"Coin\":1}"));
		game.launch(me, true);
		coins = (int) ResourceHelper.getStored(2);
		assertTrue(game.host.frameUntil(() -> GoalManager.getInstance().active, 5000));
		assertEquals("[Hold an army camp]", names(openMissionsTwice(), R.id.txt_goal_title));
		claimFromPopup("Hold an army camp");
		assertEquals(coins + 1, (int) ResourceHelper.getStored(2));
	}

	/** A goal list that the game can't read is fetched again at the next start, where the mission shows. */
	@Test
	public void goalsThatFailToParseAreFetchedAgainAtTheNextStart() throws Exception
	{
		game.server.goals.put(mission(2, "Keep an army camp", "{\"Coin\":10}")).put("not a goal");
		campMission("{\"Coin\":100}");
		assertTrue(game.host.frameUntil(() -> "Network connection failed".equals(GameDriver.toast()), 5000));

		game.server.goals.remove(1);
		game.launch(me, true);
		assertTrue(game.host.frameUntil(() -> GoalManager.getInstance().active, 5000));
		assertEquals("[Keep an army camp, Build an army camp]", names(openMissionsTwice(), R.id.txt_goal_title));
	}

	@Test
	public void achievementCountsABoughtGoldMineAndIsClaimed() throws Exception
	{
		game.server.config.put("show_achievements", 1).put("achievement_list_version", 1);
		game.server.achievementTypes.put(new JSONObject().put("id", 1).put("name", "Builder").put("actions", "buy_item"));
		game.server.achievements.put(new JSONObject().put("id", 7).put("type_id", 1).put("group_id", 1).put("title", "Build a gold mine")
				.put("values", "1,4").put("reward", "{\"Feather\":2}").put("released", 1));
		// a builder and elixir for a gold mine
		game.post("buyItem", new JSONObject().put("caller_id", me).put("user_id", me).put("item_id", "17").put("position", "f:1,x:18,y:10")
				.put("free", true).put("cage_data", ""));
		JSONObject storage = game.server.user(me).getJSONObject("cage").getJSONArray("items").getJSONObject(2);
		JSONObject elixir = new JSONObject().put("user_item_id", storage.getString("user_item_id")).put("collected_amount", 1000);
		game.post("syncCageData", new JSONObject().put("caller_id", me).put("cage_data", new JSONObject().put("items", new JSONArray().put(elixir)).toString()));
		game.launch(me, true);
		assertTrue(game.host.frameUntil(() -> GameStage.instance.gestureState.ready && ShopManager2.loaded, 10000));

		// a gold mine bought in the shop and placed
		GameDriver.tap(GameStage.instance.getRedButton());
		game.host.frames(3);
		Dialog shop = ShadowDialog.getLatestDialog();
		shop.findViewById(R.id.radioBtn_economy).performClick();
		for (FlingerItem item : GameDriver.views(shop.getWindow().getDecorView(), FlingerItem.class))
			if (((Item) item.getData()).getItemId().equals("4"))
				item.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).performClick();
		assertTrue(game.host.frameUntil(() -> GameStage.instance.hud.findButtonById(2) != null, 10000));
		// the mine stands where the game puts it; moved a little, it can be placed
		game.drag(GameStage.instance.hud.getTarget().getGrid(), 150, 0);
		GameDriver.tap(GameStage.instance.hud.findButtonById(2));
		assertTrue(game.host.frameUntil(() -> game.server.user(me).optJSONArray("achievements").length() == 1, 10000));
		assertEquals("{\"id\":7,\"current_count\":1,\"status\":1}", game.server.user(me).getJSONArray("achievements").get(0).toString());

		// the HUD log button, once the placing's loading overlay is gone, opens the list, which offers
		// the claim; claimed, the row reads completed and the reward is the player's
		assertTrue(game.host.frameUntil(() -> !VikingGame.getInstance().loadingDialog.isShowing(), 10000));
		game.tapHud(TouchTutorialListener2.class);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_missions);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Build a gold mine", ((TextView) row.findViewById(R.id.txt_goal_title)).getText().toString());
		int feathers = UserDataManager.getInstance().userData.feathers;
		row.findViewById(R.id.btn_claim).performClick();
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.completedAchievementText).getVisibility());
		game.host.frames(2);
		assertEquals(feathers + 2, UserDataManager.getInstance().userData.feathers);
	}

	/**
	 * A mission's reward of experience that reaches the next level's threshold: the level rises, the
	 * HUD, a toast and the level-up dialog tell it, and the next start has it from the server.
	 */
	@Test
	public void experienceOverTheThresholdRaisesTheLevel() throws Exception
	{
		campMission("{\"Exp\":60}");
		assertTrue(game.host.frameUntil(() -> GoalManager.getInstance().active, 5000));
		ListView list = openMissionsTwice();
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_claim).performClick();
		game.host.frames(3);

		assertEquals(2, UserDataManager.getInstance().userData.level);
		assertEquals(60, UserDataManager.getInstance().userData.experience);
		boolean barShown = false;
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			barShown |= actor instanceof Label && ((Label) actor).getText().toString().equals("60/150");
		assertTrue(barShown);
		assertEquals(VikingGame.getInstance().activity.getString(R.string.levelup_description, 2), GameDriver.toast());
		Dialog levelUp = ShadowDialog.getLatestDialog();
		assertTrue(levelUp.isShowing());
		assertEquals("2", ((TextView) levelUp.findViewById(R.id.txt_level)).getText().toString());
		levelUp.findViewById(R.id.btnSkip).performClick();

		game.launch(me, true);
		assertEquals(2, UserDataManager.getInstance().userData.level);
		assertEquals(60, UserDataManager.getInstance().userData.experience);
	}

	/** A fight of attacker on defender, kept on the server: stars won and coins looted. */
	void fight(String attacker, String defender, int stars, int coins) throws Exception
	{
		JSONObject data = new JSONObject().put("star_count", stars).put("won_percent", stars * 30).put("multiplier", 1)
				.put("attacker_rating_change", stars * 5).put("defender_rating_change", -stars * 5).put("loot_coin_amount", coins)
				.put("lost_soldier_data", new JSONArray());
		game.post("addFightLog", new JSONObject().put("caller_id", attacker).put("opponent_id", defender).put("fight_data", data.toString()));
	}
}
