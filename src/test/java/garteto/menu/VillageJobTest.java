package garteto.menu;

import static garteto.game.GameDriver.views;
import static garteto.game.GameDriver.withListener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.game.viking.actor.BuildingBubble;
import com.calnoria.android.view.flingview.Flinger;
import com.calnoria.android.view.flingview.FlingerItem;
import com.calnoria.viking.R;

import garteto.actor.Building;
import garteto.actor.CollectibleActor;
import garteto.actor.WorkerBuilding;
import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;
import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.campaign.UpgradeDialog;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;
import garteto.model.Item;
import garteto.model.MapTask;
import garteto.model.Tile;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The village jobs, each driven by touches on the game's own stage, as the player
 * does them, in the village the server stand-in holds (Start.VILLAGE and a builder's hut).
 */
@RunWith(RobolectricTestRunner.class)
public class VillageJobTest
{
	@Rule public final GameDriver game = new GameDriver();
	private final GameServer server = game.server;
	private String player;
	private GameHost host;

	@Before
	public void village() throws Exception
	{
		player = Start.seedVillage(server);
		Start.post(server, "buyItem", new JSONObject().put("caller_id", player).put("item_id", "17").put("position", "f:1,x:18,y:10")
				.put("free", true).put("user_id", player).put("cage_data", ""));
		store("2", 1000);
		store("3", 1000);
	}

	/** The game started as the player, on to their village, with the shop's catalogue loaded. */
	private void launch() throws Exception
	{
		int buildings = server.user(player).getJSONObject("cage").getJSONArray("items").length();
		host = Start.launch(server, player);
		// a player who has been through the tutorial on this device
		GamePreferences.getInstance().setTutorialPassed(true);
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen
				&& GameStage.instance.buildings.size() == buildings && ShopManager2.loaded, 60000));
		host.frames(10);
	}

	/** The map pans under a drag and zooms under a pinch; a tap on a building shows its action bar. */
	@Test
	public void panZoomAndSelectABuilding() throws Exception
	{
		launch();
		float x = GameStage.instance.mapActor.getX();
		float scale = GameStage.instance.mapActor.getScaleX();
		drag(400, 240, 300, 300);
		assertNotEquals(x, GameStage.instance.mapActor.getX(), 1);
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(300, 240, 0, 0);
		input.touchDown(500, 240, 1, 0);
		input.touchDragged(600, 240, 1);
		input.touchUp(600, 240, 1, 0);
		input.touchUp(300, 240, 0, 0);
		assertEquals(scale * 1.5f, GameStage.instance.mapActor.getScaleX(), 0.01f);

		Building castle = building("1");
		tap(castle);
		ActionMenu menu = GameStage.instance.hud;
		assertEquals(castle, menu.getSelected());
		assertNotNull(menu.findButtonById(16));
		assertNotNull(menu.findButtonById(10));
		tap(castle);
		assertEquals(castle, menu.getSelected());
		// a tap on the empty map closes the bar
		tapMap();
		assertNull(menu.getSelected());
		assertNull(menu.findButtonById(16));
	}

	/** A tap on the Builder's Hut shows its action bar, with the price of its upgrade. */
	@Test
	public void selectTheBuildersHut() throws Exception
	{
		launch();
		Building hut = building("17");
		tap(hut);
		assertEquals(hut, GameStage.instance.hud.getSelected());
		assertNotNull(GameStage.instance.hud.findButtonById(10));
	}

	/**
	 * HUD Shop, the Economy tab, a Mana Storage (not the first tile of its page) touched at its
	 * middle, Buy; the storage stands where the game puts it, is moved a little (Done takes it once
	 * it has been put down) and placed with Done: its price is paid from the storages, not from the
	 * coins a Gold Mine holds, and the server holds it there.
	 */
	@Test
	public void buyAndPlaceAnItem() throws Exception
	{
		Start.post(server, "buyItem", new JSONObject().put("caller_id", player).put("item_id", "4").put("position", "f:1,x:26,y:22")
				.put("free", true).put("user_id", player).put("cage_data", ""));
		store("4", 300);
		launch();
		tap(GameStage.instance.getRedButton());
		Dialog shop = ShadowDialog.getLatestDialog();
		shop.findViewById(R.id.radioBtn_economy).performClick();
		for (FlingerItem item : views(shop.getWindow().getDecorView(), FlingerItem.class))
			if (((Item) item.getData()).getItemId().equals("3"))
				GameDriver.tapView(item);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).performClick();
		assertTrue(host.frameUntil(() -> GameStage.instance.hud.findButtonById(2) != null, 10000));
		assertFalse(shop.isShowing());

		Building storage = GameStage.instance.hud.getTarget();
		Vector2 at = visiblePoint(storage.getGrid());
		drag((int) at.x, (int) at.y, 150, 0);
		tap(GameStage.instance.hud.findButtonById(2));
		assertTrue(host.frameUntil(() -> GameStage.instance.buildings.contains(storage), 10000));
		assertEquals(1000 - 300, (int) ResourceHelper.getStored(2));
		JSONArray items = server.user(player).getJSONObject("cage").getJSONArray("items");
		JSONObject bought = items.getJSONObject(items.length() - 1);
		assertEquals("3", bought.getString("item_id"));
		assertEquals("dir:1,x:" + storage.data.gridX + ",y:" + storage.data.gridY, bought.getString("position"));
		assertEquals(bought.getString("user_item_id"), storage.data.userItemId);

		// the shop's image thread ends with the activity
		Flinger flinger = ReflectionHelpers.getField(Start.activity.get().holder, "flinger");
		Thread images = flinger.handler.getLooper().getThread();
		Start.activity.destroy();
		images.join(5000);
		assertFalse(images.isAlive());
	}

	/**
	 * A tapped building is dragged to a free spot and stays there when the map is tapped; the
	 * next start sends its place to the server. Dropped on another building, it goes back.
	 */
	@Test
	public void moveABuilding() throws Exception
	{
		launch();
		Building storage = building("3");
		tap(storage);
		dragTiles(storage, 4, 0);
		tapMap();
		assertEquals(28, storage.data.gridX);
		assertEquals(14, storage.data.gridY);

		tap(storage);
		dragTiles(storage, -8, 4);
		assertEquals(20, storage.data.gridX);
		tapMap();
		assertEquals(28, storage.data.gridX);
		assertEquals(14, storage.data.gridY);

		host.frames(150);
		launch();
		assertTrue(serverItem("3").getString("position").endsWith("x:28,y:14"));
		assertEquals(28, building("3").data.gridX);
	}

	/**
	 * The castle's Upgrade, then the price on the upgrade dialog: the coins are paid, a builder
	 * works on it for the upgrade's time and the server has the upgrade running. Once it is over,
	 * the builder walks back into the hut, free again.
	 */
	@Test
	public void upgradeABuilding() throws Exception
	{
		launch();
		Building castle = building("1");
		tap(castle);
		tap(GameStage.instance.hud.findButtonById(10));
		tap(withListener(GameStage.instance.getRoot(), "PanelPressListener"));
		assertTrue(host.frameUntil(() -> castle.data.stateChangeTime > 0, 10000));
		assertEquals(240, castle.data.getStateChangePeriod());
		assertEquals(1000 - 1000, (int) ResourceHelper.getStored(2));
		assertNotNull(castle.getSlot());
		assertEquals(0, serverItem("1").getInt("state_change_claimed"));
		assertNotNull(withText(GameStage.instance.getHudGroupOrNull(), "1/1"));

		host.frames(240 * 60);
		assertTrue(host.frameUntil(() -> castle.getSlot() == null, 20000));
		assertNull(((WorkerBuilding) building("17")).getWorker());
		assertNotNull(withText(GameStage.instance.getHudGroupOrNull(), "0/1"));
	}

	/** With the server out of reach, the castle's upgrade ends in the error dialog, with the loading overlay gone. */
	@Test
	public void upgradeOutOfReachEndsInTheErrorDialog() throws Exception
	{
		launch();
		GameDriver.serverOutOfReach();
		tap(building("1"));
		tap(GameStage.instance.hud.findButtonById(10));
		tap(withListener(GameStage.instance.getRoot(), "PanelPressListener"));
		// (the error dialog for a device with no SD card, as Robolectric's is)
		assertTrue(host.frameUntil(() -> GameDriver.showing(R.string.error_io_no_sdcard) != null, 10000));
		assertFalse(VikingGame.getInstance().loadingDialog.isShowing());
	}

	/** A building's Info opens the info dialog with its name and level. */
	@Test
	public void buildingInfo() throws Exception
	{
		launch();
		tap(building("2"));
		tap(GameStage.instance.hud.findButtonById(16));
		assertNotNull(UpgradeDialog.instance.getStage());
		assertEquals("Gold Storage - level 1", UpgradeDialog.instance.getTitleLabel().getText().toString());
	}

	/**
	 * Speed up on the castle's running upgrade, paid in feathers: the upgrade is over at once
	 * and the server has the castle at its next level.
	 */
	@Test
	public void speedUpAnUpgrade() throws Exception
	{
		Start.post(server, "upgradeItem", new JSONObject().put("caller_id", player).put("user_item_id", serverItem("1").getString("user_item_id")));
		Start.post(server, "syncCageDataWithGifts", new JSONObject().put("caller_id", player).put("money_base", 0).put("coin_change", 0)
				.put("feathers", 10).put("elixir_change", 0).put("unlocked_level", -1));
		launch();
		Building castle = building("1");
		assertTrue(castle.data.stateChangeTime > 0);
		tap(castle);
		tap(GameStage.instance.hud.findButtonById(14));
		tap(withListener(GameStage.instance.getRoot(), "SpeedUpChangeListener"));
		assertTrue(host.frameUntil(() -> serverItem("1").optInt("state") == 2, 10000));
		assertEquals(1, serverItem("1").getInt("state_change_claimed"));
		assertEquals(10 - 3, UserDataManager.getInstance().userData.feathers);
		tap(castle);
		assertNotNull(withText(GameStage.instance.hud, "Castle ( Level 2 )"));
	}

	/** A tap on a part-filled Gold Mine's claim bubble moves exactly its coins into the storages. */
	@Test
	public void collectResources() throws Exception
	{
		Start.post(server, "buyItem", new JSONObject().put("caller_id", player).put("item_id", "4").put("position", "f:1,x:26,y:22")
				.put("free", true).put("user_id", player).put("cage_data", ""));
		store("4", 300);
		launch();
		CollectibleActor mine = (CollectibleActor) building("4");
		assertTrue(mine.iconVisible);
		assertEquals(300, mine.getStoredAmount());
		int stored = (int) ResourceHelper.getStored(2);
		tap(mine.infoBubble);
		assertEquals(stored + 300, (int) ResourceHelper.getStored(2));
		assertEquals(0, mine.getStoredAmount());
		assertFalse(mine.iconVisible);
	}

	/**
	 * The village's obstacles (the server's starting village has some), kept on the device as a
	 * restore stores them. A bush is tapped and cleared with Clear: a builder works on it for its
	 * clearing time, and once it is over the tap that claims it gives its experience. The one
	 * builder, free again, clears a tree next.
	 */
	@Test
	public void clearAnObstacle() throws Exception
	{
		launch();
		ItemManager.getInstance().saveItems(Start.post(server, "getMapItems", new JSONObject().put("caller_id", player)).getJSONArray("values"));
		launch();
		Building bush = obstacle("Bush");
		MapTask task = (MapTask) bush.data;
		long experience = UserDataManager.getInstance().userData.experience;
		tap(bush.getGrid());
		assertTrue(GameStage.instance.mapItems.contains(bush));
		tap(GameStage.instance.hud.findButtonById(11));
		assertNotNull(bush.getSlot());
		assertEquals(5, task.remainingTime);
		assertFalse(task.isFinished());

		Building cleared = bush;
		assertTrue(host.frameUntil(() -> cleared.expIconVisible, 20000));
		Actor claim = null;
		for (Actor bubble : GameStage.instance.mapActor.frontLayer.getChildren())
			if (bubble instanceof BuildingBubble)
				claim = bubble;
		tap(claim);
		assertFalse(GameStage.instance.mapItems.contains(bush));
		assertEquals(experience + 2, UserDataManager.getInstance().userData.experience);
		assertEquals(2, ItemManager.getInstance().getMapItems().size());

		Building tree = obstacle("Tree");
		tap(tree.getGrid());
		tap(GameStage.instance.hud.findButtonById(11));
		assertNotNull(tree.getSlot());
		assertTrue(host.frameUntil(() -> tree.expIconVisible, 20000));
	}

	/** The village's obstacle of this name. */
	private static Building obstacle(String name)
	{
		for (Object item : GameStage.instance.mapItems)
			if (((Building) item).data.name.equals(name))
				return (Building) item;
		throw new AssertionError("no " + name);
	}

	/** The item of the given item id in the player's village on the server, or null. */
	private JSONObject serverItem(String itemId)
	{
		JSONArray items = server.user(player).optJSONObject("cage").optJSONArray("items");
		for (int i = 0; i < items.length(); i++)
			if (items.optJSONObject(i).optString("item_id").equals(itemId))
				return items.optJSONObject(i);
		return null;
	}

	/** The given amount put into the storage of the given item, on the server (as the game saves a claim). */
	private void store(String itemId, int amount) throws Exception
	{
		Start.post(server, "syncCageData", new JSONObject().put("caller_id", player).put("cage_data", new JSONObject().put("items",
				new JSONArray().put(new JSONObject().put("user_item_id", serverItem(itemId).getString("user_item_id"))
						.put("collected_amount", amount))).toString()));
	}

	/** The first label under root that shows the text. */
	private static Actor withText(Actor root, String text)
	{
		if (root instanceof Label && ((Label) root).getText().toString().equals(text))
			return root;
		if (root instanceof Group)
			for (Actor child : ((Group) root).getChildren())
				if (withText(child, text) != null)
					return child;
		return null;
	}

	private Building building(String itemId)
	{
		for (Building building : GameStage.instance.buildings)
			if (building.data.itemId.equals(itemId))
				return building;
		throw new AssertionError("no building of item " + itemId);
	}

	/** A tap on the building's ground (where the map takes touches for it). */
	private void tap(Building building)
	{
		tap(building.getBaseTile(building.data.widthInTiles + 2 * building.data.defendArea));
	}

	/**
	 * A touch down and up where the actor shows (where a touch reaches it; the map is dragged to
	 * bring it to the screen's middle first when it is not on the screen), then some frames.
	 */
	private void tap(Actor actor)
	{
		Vector2 at = visiblePoint(actor);
		if (at == null && actor.isDescendantOf(GameStage.instance.mapActor))
		{
			Vector2 centre = null;
			for (float fy = 0.1f; fy < 1 && centre == null; fy += 0.1f)
				for (float fx = 0.1f; fx < 1 && centre == null; fx += 0.1f)
					if (actor.hit(actor.getWidth() * fx, actor.getHeight() * fy, true) != null)
						centre = actor.localToScreenCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
			drag(400, 240, 400 - (int) centre.x, 240 - (int) centre.y);
			host.frames(30);
			at = visiblePoint(actor);
		}
		assertNotNull(actor + " is not on the screen", at);
		Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
		host.frames(5);
	}

	/** A tap on the map where no building or button is. */
	private void tapMap()
	{
		for (int y = 10; y < 480; y += 20)
			for (int x = 10; x < 800; x += 20)
			{
				Vector2 stage = GameStage.instance.screenToStageCoordinates(new Vector2(x, y));
				Actor hit = GameStage.instance.hit(stage.x, stage.y, true);
				boolean empty = hit == null || (hit.isDescendantOf(GameStage.instance.mapActor) && hit.getListeners().size == 0);
				for (Actor part = hit; part != null && empty; part = part.getParent())
					empty = !(part instanceof Building);
				if (empty)
				{
					Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
					Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
					host.frames(5);
					return;
				}
			}
		throw new AssertionError("no empty map on the screen");
	}

	/** The building dragged by da, db tiles from where it shows. */
	private void dragTiles(Building building, int da, int db)
	{
		Vector2 from = tileOnScreen(building.data.gridX, building.data.gridY);
		Vector2 to = tileOnScreen(building.data.gridX + da, building.data.gridY + db);
		Vector2 at = visiblePoint(building.getGrid());
		drag((int) at.x, (int) at.y, (int) (to.x - from.x), (int) (to.y - from.y));
	}

	private static Vector2 tileOnScreen(int a, int b)
	{
		Tile tile = GameStage.instance.mapActor.tiles[a][b];
		return GameStage.instance.mapActor.unitLayer.localToScreenCoordinates(new Vector2(tile.width, tile.height));
	}

	/** A finger put down at x, y, moved by dx, dy in ten steps and held there before it is lifted. */
	private void drag(int x, int y, int dx, int dy)
	{
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		// the map starts to follow a finger that has moved more than 2 pixels each way
		input.touchDragged(x, y, 0);
		input.touchDragged(x + 3, y + 3, 0);
		for (int i = 1; i <= 11; i++)
			input.touchDragged(x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0);
		input.touchUp(x + dx, y + dy, 0, 0);
		host.frames(5);
	}

	/** Where on an actor a tap is tried, its middle first (a building's own tap area may be its foot only). */
	private static final float[] FRACTIONS = {0.5f, 0.4f, 0.6f, 0.3f, 0.7f, 0.2f, 0.8f, 0.1f, 0.9f, 0.05f, 0.02f};

	/** A screen point where a touch reaches the actor (it or a part that shares its listener), or null. */
	private static Vector2 visiblePoint(Actor actor)
	{
		for (float fy : FRACTIONS)
			for (float fx : FRACTIONS)
			{
				Vector2 screen = actor.localToScreenCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
				if (screen.x < 0 || screen.y < 0 || screen.x >= Gdx.graphics.getWidth() || screen.y >= Gdx.graphics.getHeight())
					continue;
				Vector2 stage = GameStage.instance.screenToStageCoordinates(new Vector2(screen));
				for (Actor hit = GameStage.instance.hit(stage.x, stage.y, true); hit != null; hit = hit.getParent())
					if (hit == actor || (hit.getListeners().size > 0 && actor.getListeners().contains(hit.getListeners().first(), true)))
						return screen;
			}
		return null;
	}
}
