/*
 * Runs the game under Robolectric against the in-process GameServer to check a village session
 * over time: the idle sync and reload prompt, the online mark and defence badge, the settings
 * toggles, and the shipped tutorial up to its battle. Tests start the game with start or
 * startTutorial, which step frames until the village screen shows. Time passes by stepping host
 * frames, 60 to a game second, and the tests act through the game's InputProcessor. The private
 * helpers turn map, stage and screen coordinates into touches: tapTarget follows the tutorial's
 * arrow and pans the map with drag until the target can be touched, while find, hint and badge
 * locate actors in the scene graph.
 */
package garteto.game;

import static garteto.game.GameDriver.withListener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.view.flingview.FlingerItem;
import com.calnoria.android.view.flingview.SoldierCard;
import com.calnoria.viking.R;

import garteto.actor.Building;
import garteto.battle.GamePreferences;
import garteto.battle.SoundManager;
import garteto.battle.UserDataManager;
import garteto.campaign.BattleResultDialog;
import garteto.campaign.SettingsDialog;
import garteto.campaign.SpeedupDialog;
import garteto.campaign.TrainDialog;
import garteto.campaign.TutorialHintView;
import garteto.loading.GameScreen;
import garteto.model.Item;
import garteto.model.Tile;
import garteto.tutorial.TutorialManager;
import garteto.util.GameState;

import gameserver.GameServer;
import host.GameHost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The village session: idle sync and reload, online mark and defence badge, settings, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest
{
	/**
	 * The rule gives each test its own server and game, so state from one test does not carry into
	 * the next.
	 */
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * Read from the rule when the test instance is built, so every helper posts to this test's
	 * server.
	 */
	private final GameServer server = game.server;

	@Test
	public void idleVillageSyncsThenAsksToReload() throws Exception
	{
		String player = Start.seedVillage(server);
		GameHost host = start(player);
		// Item 0's id is read from the server before the change, so the staged sync data can name
		// it.
		String moved = item(player, 0).getString("user_item_id");
		// Three seconds of frames pass before the unsent move is staged in the preferences.
		host.frames(3 * 60);
		// a move the player made, not yet sent
		GamePreferences.getInstance().setSyncCageData(new JSONObject().put("items",
				new JSONArray().put(new JSONObject().put("user_item_id", moved).put("position", "dir:0,x:30,y:30"))).toString());
		// Another 235 seconds, 238 in all: the reload prompt must not show yet, and the next
		// frames must both send the staged data and show the prompt.
		host.frames(235 * 60);
		assertNull(GameDriver.showing(R.string.reload_game_message));
		// The prompt and the emptied sync store are awaited together; the server then holding the
		// new position shows that the staged move was sent.
		assertTrue(host.frameUntil(() -> GameDriver.showing(R.string.reload_game_message) != null && GamePreferences.getInstance().getSyncCageData().equals(""), 10000));
		assertEquals("dir:0,x:30,y:30", item(player, 0).getString("position"));
		assertEquals("", GamePreferences.getInstance().getSyncCageData());

		// The reload dialog's skip button schedules an alarm and kills the process; Robolectric's
		// shadows record both instead of doing them.
		GameDriver.showing(R.string.reload_game_message).getSkipButton().performClick();
		AlarmManager alarms = (AlarmManager) VikingGame.getInstance().activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// the reloaded game is the same player's
		start(null);
		// start(null) relaunches as the player the device has stored, which must be the seeded
		// one.
		assertEquals(player, UserDataManager.getInstance().userData.userId);
	}

	@Test
	public void villageMarksThePlayerOnlineAndCountsNewDefences() throws Exception
	{
		String player = Start.seedVillage(server);
		// checkUser with user_id -1 makes a new player, who serves as the attacker.
		String attacker = Start.post(server, "checkUser", new JSONObject().put("user_id", "-1")).getJSONObject("user_info").getString("uid");
		// The defence is posted before the start, so the badge on the messages button must read 1
		// once it shows.
		Start.post(server, "addFightLog", new JSONObject().put("caller_id", attacker).put("opponent_id", player)
				.put("fight_data", new JSONObject().put("lost_soldier_data", new JSONArray()).put("attacker_rating_change", 5).toString()));
		GameHost host = start(player);
		assertTrue(host.frameUntil(() -> badge() != null, 5000));
		assertEquals("1", badge().getText().toString());
		// every two minutes in the village the server hears whether the player is online
		host.frames(119 * 60);
		// After 119 seconds, the online report falls within the polling wait; online reads the
		// server's flag until it is 1.
		assertTrue(host.frameUntil(() -> online(player).equals("1"), 5000));
	}

	@Test
	public void settingsToggleSoundAndNotifications() throws Exception
	{
		GameHost host = start(Start.seedVillage(server));
		// The settings actor is found by its tap listener's type, not by its place on the HUD.
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			if (actor instanceof ClickableActor && ((ClickableActor) actor).tapListener instanceof SettingsTapListener)
				tap(actor);
		host.frames(5);
		// The settings dialog is a scene2d actor on the game's own stage, not an Android dialog.
		assertSame(GameStage.instance, SettingsDialog.instance.getStage());
		List<TextButton> toggles = new ArrayList<TextButton>();
		// collect walks the dialog depth first in child order, so indexes 1 and 2 are the second
		// and third TextButtons found, taken as the sound and notification toggles.
		collect(SettingsDialog.instance, toggles);
		TextButton sound = toggles.get(1);
		TextButton notifications = toggles.get(2);
		assertEquals("On", sound.getText().toString());

		// Each tap goes through the stage's input multiplexer. Sound off must reach both
		// GamePreferences and SoundManager, and the notification tap must turn notifications off.
		tap(sound);
		tap(notifications);
		assertEquals("Off", sound.getText().toString());
		assertFalse(GamePreferences.getInstance().soundEnabled);
		assertFalse(SoundManager.getInstance().soundEnabled);
		assertFalse(GamePreferences.getInstance().isNotificationsOn());
		// A second tap must turn sound back on, so the button is a toggle.
		tap(sound);
		assertEquals("On", sound.getText().toString());
		assertTrue(GamePreferences.getInstance().soundEnabled);
	}

	/**
	 * A new player is led by the shipped tutorial from the first hint to its battle: each step's
	 * arrow is on what the hint asks for, and doing it moves on. Then the tutorial is passed and
	 * does not start again.
	 */
	@Test
	public void tutorialPointsAtEachStepsTargetAndMovesOnWhenItIsDone() throws Exception
	{
		// a new player as the server makes one (castle, storages, builder's hut, coins, elixir and feathers)
		String player = Start.post(server, "checkUser", new JSONObject().put("user_id", "-1")).getJSONObject("user_info").getString("uid");
		// The tutorial starts for a player who has not passed it, so the new player from checkUser
		// gets it.
		GameHost host = startTutorial(player);
		TutorialManager tutorial = GameStage.instance.currentDialog;
		assertTrue(tutorial.isActive());
		// The first hint is awaited; its target must be the building with item id 1, and the arrow
		// must sit on the map actor.
		assertTrue(host.frameUntil(() -> "Welcome to your village, chief! Tap your castle.".equals(hint()), 5000));
		assertEquals("1", ((Building) tutorial.getTargetActor()).data.itemId);
		assertSame(GameStage.instance.mapActor, arrow().getParent());
		// the village pinched smaller, so that it shows whole
		InputProcessor input = Gdx.input.getInputProcessor();
		// Two fingers go down at one eighth and seven eighths of the width on the middle row.
		// Pointer 1 moves left in ten steps of a twentieth, ending at three eighths, so the gap
		// closes from three quarters to one quarter of the width.
		int width = Gdx.graphics.getWidth(), middle = Gdx.graphics.getHeight() / 2;
		input.touchDown(width / 8, middle, 0, 0);
		input.touchDown(width * 7 / 8, middle, 1, 0);
		for (int i = 1; i <= 10; i++)
			input.touchDragged(width * 7 / 8 - width * i / 20, middle, 1);
		input.touchUp(width * 3 / 8, middle, 1, 0);
		input.touchUp(width / 8, middle, 0, 0);
		// The first target is tapped, which moves the tutorial to its next step.
		tapTarget(host, tutorial);

		// a barracks, then an army camp: bought in the shop, put down, finished at once for feathers
		for (String bought : new String[] { "6", "8" })
		{
			// Each pass waits for the red button as the target, then buys the item by its id in
			// the shop's FlingerItems.
			assertTarget(host, tutorial, () -> GameStage.instance.getRedButton());
			tapTarget(host, tutorial);
			Dialog shop = ShadowDialog.getLatestDialog();
			for (FlingerItem item : GameDriver.views(shop.getWindow().getDecorView(), FlingerItem.class))
				if (((Item) item.getData()).getItemId().equals(bought))
					item.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).performClick();
			// The placing button, id 2, becomes the target while the bought building waits to be
			// put down.
			assertTarget(host, tutorial, () -> GameStage.instance.hud.findButtonById(2));
			host.frames(30);
			Building placed = GameStage.instance.hud.getTarget();
			// Item 6 goes to tile 10,24 and item 8 to tile 26,24; the drag moves the building by
			// the screen distance from its current tile to that tile.
			Vector2 from = tileOnScreen(placed.data.gridX, placed.data.gridY), to = tileOnScreen(bought.equals("6") ? 10 : 26, 24);
			drag(placed.getGrid(), (int) (to.x - from.x), (int) (to.y - from.y));
			host.frames(10);
			// The tap on the placing button puts the building down; the building itself is the
			// next target.
			tapTarget(host, tutorial);
			assertTarget(host, tutorial, () -> placed);
			tapTarget(host, tutorial);
			// Button 14 and then the yes button of the speed-up dialog finish the build.
			assertTarget(host, tutorial, () -> GameStage.instance.hud.findButtonById(14));
			tapTarget(host, tutorial);
			assertTarget(host, tutorial, () -> ((SpeedupDialog) SpeedupDialog.instance).yesButton);
			tapTarget(host, tutorial);
		}

		// two footmen trained in the barracks, in their time
		assertTarget(host, tutorial, () -> GameStage.instance.buildings.stream().filter(b -> b.data.itemId.equals("6")).findFirst().get());
		tapTarget(host, tutorial);
		// HUD button 22 opens the training dialog.
		assertTarget(host, tutorial, () -> GameStage.instance.hud.findButtonById(22));
		tapTarget(host, tutorial);
		SoldierCard footman = null;
		// The footman card is the TrainDialog card whose stats have type id 4.
		for (Object card : TrainDialog.instance.getCards())
			if (((SoldierCard) card).getStats().typeId.equals("4"))
				footman = (SoldierCard) card;
		// Two taps on the footman's image, each awaited as the target, train two soldiers.
		for (int i = 0; i < 2; i++)
		{
			assertTarget(host, tutorial, footman::getSoldierImage);
			tapTarget(host, tutorial);
		}
		assertTarget(host, tutorial, () -> TrainDialog.instance.getSpeedUpButton());
		// Step 6 is awaited for a long time, so the training runs its own course; the speed-up
		// button is only checked as the target and never tapped.
		assertTrue(host.frameUntil(() -> GamePreferences.getInstance().getTutorialStep() == 6, 60000));
		// The dialog is closed through the actor that carries the TrainCloseListener, not through
		// the tutorial's arrow.
		GameDriver.tap(withListener(TrainDialog.instance, "TrainCloseListener"));
		host.frames(60);

		// Fight: the tutorial battle; the footmen sent in, its result closed
		assertTarget(host, tutorial, () -> GameStage.instance.getBlueButton());
		// The blue button is the next target; tapping it starts the tutorial battle, and the
		// deploy hint is awaited.
		tapTarget(host, tutorial);
		assertTrue(host.frameUntil(() -> "Tap the map near the buildings to send your footmen in.".equals(hint()), 20000));
		Tile tile = GameStage.instance.mapActor.tiles[24][24];
		// Tile 24,24's width and height fields plus 32 and 16 are taken as a point in map
		// coordinates and turned into stage and then screen coordinates; that point must be on the
		// screen.
		Vector2 point = GameStage.instance.stageToScreenCoordinates(GameStage.instance.mapActor.localToStageCoordinates(new Vector2(tile.width + 32, tile.height + 16)));
		assertTrue(onScreen(point));
		// Two taps, each a touch down and up at the same point with pointer 0.
		for (int i = 0; i < 2; i++)
		{
			input.touchDown((int) point.x, (int) point.y, 0, 0);
			input.touchUp((int) point.x, (int) point.y, 0, 0);
		}
		// BattleResultDialog.current stays null until the battle ends, so the supplier returns
		// null and assertTarget keeps waiting.
		assertTarget(host, tutorial, () -> BattleResultDialog.current == null ? null : ((BattleResultDialog) BattleResultDialog.current).getOkButton());
		tapTarget(host, tutorial);
		// The tutorial must end with defaultMode set to 1 and the tutorial marked as passed, and
		// no hint left on the screen.
		assertTrue(host.frameUntil(() -> !tutorial.isActive() && GameState.defaultMode == 1, 20000));
		assertTrue(GamePreferences.getInstance().isTutorialPassed());
		assertNull(hint());

		// A second start for the same player must not bring the tutorial back.
		startTutorial(player);
		assertFalse(GameStage.instance.currentDialog.isActive());
		assertNull(hint());
	}

	/** The game started as the player until the village shows with the tutorial set up. */
	private GameHost startTutorial(String player)
	{
		// GameStage.instance is static, so the stage from before the launch is kept to tell the
		// new game's stage from a leftover one.
		GameStage before = GameStage.instance; // an earlier game's
		GameHost host = Start.launch(server, player);
		// At least as many buildings as Start.VILLAGE, where start needs exactly that many; the
		// tutorial's dialog must also be set up.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance != before
				&& GameStage.instance.currentDialog != null
				&& GameStage.instance.buildings.size() >= Start.VILLAGE.length, 60000));
		// Thirty more frames let the village settle before the tests read it.
		host.frames(30);
		return host;
	}

	/** Until the tutorial's arrow is on the given actor. */
	private static void assertTarget(GameHost host, TutorialManager tutorial, Supplier<Actor> target)
	{
		// target.get() is called again on every frame, so the supplier may give null or a newly
		// made actor until the step is ready; the arrow must also be in the scene.
		assertTrue(host.frameUntil(() -> target.get() != null && tutorial.getTargetActor() == target.get() && arrow() != null, 20000));
	}

	/**
	 * A tap where the tutorial's arrow points, as it shows on the screen (a map actor off the
	 * screen or under the hint is first brought by drags of the map to where the map shows), then a
	 * second of the game.
	 */
	private static void tapTarget(GameHost host, TutorialManager tutorial)
	{
		// For a building, its grid child is the actor touched and panned toward, not the building.
		Actor actor = tutorial.getTargetActor() instanceof Building ? ((Building) tutorial.getTargetActor()).getGrid() : tutorial.getTargetActor();
		// At most five pans, and only for actors inside the map that a touch cannot yet reach.
		for (int pans = 0; pans < 5 && actor.isDescendantOf(GameStage.instance.mapActor) && !touchable(actor); pans++)
		{
			Vector2 at = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)), to = emptyMap();
			int x = (int) to.x, y = (int) to.y;
			// Each pan starts at an empty map point and drags toward it, clamped so the finger
			// ends at least 20 pixels inside the screen. With an 800-pixel width, a start at x 400
			// and a wanted dx of 500 gives min(800 - 20 - 400, 500) = 380.
			drag(x, y, (int) Math.max(20 - x, Math.min(Gdx.graphics.getWidth() - 20 - x, to.x - at.x)),
					(int) Math.max(20 - y, Math.min(Gdx.graphics.getHeight() - 20 - y, to.y - at.y)));
			host.frames(30);
		}
		// One game second of frames follows the tap, so the tutorial can move to its next step.
		GameDriver.tap(actor);
		host.frames(60);
	}

	/** Whether a touch on the screen reaches the actor. */
	private static boolean touchable(Actor actor)
	{
		try
		{
			// touchPoint signals an actor it cannot reach with an AssertionError, which becomes
			// false here.
			GameDriver.touchPoint(actor);
			return true;
		}
		catch (AssertionError e)
		{
			return false;
		}
	}

	/** The tutorial's arrow, where it shows. */
	private static Actor arrow()
	{
		// The arrow is matched by the identity of the skin's tut-arrow drawable, not by its type
		// or name.
		return find(GameStage.instance.getRoot(), VikingGame.getInstance().skin.getDrawable("tut-arrow"));
	}

	private static Actor find(Group group, Object drawable)
	{
		// The search is depth first in child order, and the first Image holding that very drawable
		// object wins; a match inside a group is searched twice, once to test and once to return.
		for (Actor actor : group.getChildren())
			if (actor instanceof Image && ((Image) actor).getDrawable() == drawable)
				return actor;
			else if (actor instanceof Group && find((Group) actor, drawable) != null)
				return find((Group) actor, drawable);
		return null;
	}

	/** A finger put on the actor and moved by dx, dy screen pixels, then lifted. */
	private static void drag(Actor actor, int dx, int dy)
	{
		// touchPoint gives the screen point where a touch reaches the actor; the drag starts
		// there.
		Vector2 at = GameDriver.touchPoint(actor);
		drag((int) at.x, (int) at.y, dx, dy);
	}

	/** A finger put down at x, y, moved by dx, dy and lifted (the map, or what is picked up, follows past 2 pixels). */
	private static void drag(int x, int y, int dx, int dy)
	{
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		// A first move of 3 pixels on each axis passes the 2-pixel threshold before the ten steps
		// of a tenth of dx and dy, so the drag is taken as one.
		input.touchDragged(x + 3, y + 3, 0);
		for (int i = 1; i <= 10; i++)
			input.touchDragged(x + dx * i / 10, y + dy * i / 10, 0);
		input.touchUp(x + dx, y + dy, 0, 0);
	}

	/** A point of the screen, nearest its middle, where the map shows and no building or button is. */
	private static Vector2 emptyMap()
	{
		int midX = Gdx.graphics.getWidth() / 2, midY = Gdx.graphics.getHeight() / 2;
		// Squares of growing half side r around the middle are scanned on a 20-pixel grid, so
		// nearer points come first; r stays below half the width, and inner points are tested
		// again at each larger r.
		for (int r = 0; r < midX; r += 20)
			for (int y = midY - r; y <= midY + r; y += 20)
				for (int x = midX - r; x <= midX + r; x += 20)
				{
					Vector2 stage = GameStage.instance.screenToStageCoordinates(new Vector2(x, y));
					Actor hit = GameStage.instance.hit(stage.x, stage.y, true);
					// A point counts only if it is on the screen, the stage hit falls inside the
					// map actor, and no ancestor of the hit is a Building.
					boolean empty = onScreen(new Vector2(x, y)) && hit != null && hit.isDescendantOf(GameStage.instance.mapActor);
					for (Actor part = hit; part != null && empty; part = part.getParent())
						empty = !(part instanceof Building);
					if (empty)
						return new Vector2(x, y);
				}
		// The test fails when the whole scan finds no such point.
		throw new AssertionError("no empty map on the screen");
	}

	/** Where the map's tile a, b shows on the screen. */
	private static Vector2 tileOnScreen(int a, int b)
	{
		Tile tile = GameStage.instance.mapActor.tiles[a][b];
		// The tile's width and height fields are used as a point in the unitLayer's local
		// coordinates.
		return GameStage.instance.mapActor.unitLayer.localToScreenCoordinates(new Vector2(tile.width, tile.height));
	}

	private static boolean onScreen(Vector2 point)
	{
		// The bounds are half open: a point exactly at the width or the height is off the screen.
		return point.x >= 0 && point.y >= 0 && point.x < Gdx.graphics.getWidth() && point.y < Gdx.graphics.getHeight();
	}

	/** The text of the tutorial's hint bubble. */
	private static String hint()
	{
		// The text is the first Label in the second child of the first TutorialHintView on the
		// stage root; the result is null when no hint view is on the root.
		for (Actor actor : GameStage.instance.getRoot().getChildren())
			if (actor instanceof TutorialHintView)
				for (Actor part : ((Group) ((Group) actor).getChildren().get(1)).getChildren())
					if (part instanceof Label)
						return ((Label) part).getText().toString();
		return null;
	}

	/** A touch down and up on the middle of the actor, through the game's input. */
	private static void tap(Actor actor)
	{
		// The actor's middle is mapped through its own stage into screen coordinates. Both touch
		// events go to GameStage's multiplexer at that point with pointer 0.
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		GameStage.instance.inputMultiplexer.touchDown((int) point.x, (int) point.y, 0, 0);
		GameStage.instance.inputMultiplexer.touchUp((int) point.x, (int) point.y, 0, 0);
	}

	private static void collect(Group group, List<TextButton> buttons)
	{
		// TextButtons are collected depth first in child order, and a TextButton's own children
		// are not searched.
		for (Actor actor : group.getChildren())
			if (actor instanceof TextButton)
				buttons.add((TextButton) actor);
			else if (actor instanceof Group)
				collect((Group) actor, buttons);
	}

	/** Whether the server has the player online ("1"), offline ("0"), or not heard ("") */
	private String online(String player)
	{
		try
		{
			// JSONException is checked, so it is wrapped to let this be called inside the
			// frameUntil lambda.
			return Start.post(server, "checkUser", new JSONObject().put("caller_id", player).put("user_id", player)).getJSONObject("user_info")
					.optString("online");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The count on the HUD's messages button. */
	private static Label badge()
	{
		// The badge is the first HUD Label whose size equals the packed size of the messages
		// button's region; the result is null until such a label exists.
		TextureAtlas.AtlasRegion button = VikingGame.getInstance().mainAtlas.findRegion("mainview/messagesBtn");
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			if (actor instanceof Label && actor.getWidth() == button.packedWidth && actor.getHeight() == button.packedHeight)
				return (Label) actor;
		return null;
	}

	/** The game started as the player (null: as the one the device has stored) until their village shows. */
	private GameHost start(String player)
	{
		// A null player restarts as the stored player, and any other player is launched by id.
		GameHost host = player == null ? Start.restart(server) : Start.launch(server, player);
		// The building count must equal Start.VILLAGE's length, so every building of the seeded
		// village is on the stage.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen
				&& GameStage.instance.buildings.size() == Start.VILLAGE.length, 60000));
		host.frames(30);
		return host;
	}

	/** The player's village item at index, as the server keeps it. */
	private JSONObject item(String player, int index) throws Exception
	{
		// The item comes from checkUser's current_cage, which gives the positions the server has
		// stored.
		return Start.post(server, "checkUser", new JSONObject().put("caller_id", player).put("user_id", player)).getJSONObject("current_cage")
				.getJSONArray("items").getJSONObject(index);
	}
}
