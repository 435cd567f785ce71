package garteto.game;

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
import android.widget.TextView;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.viking.R;

import garteto.actor.Building;
import garteto.battle.GamePreferences;
import garteto.battle.SoundManager;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.SettingsDialog;
import garteto.campaign.TutorialHintView;
import garteto.loading.GameScreen;
import garteto.tutorial.TutorialManager;
import garteto.tutorial.TutorialXmlParser;

import gameserver.GameServer;
import host.GameHost;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.xml.sax.InputSource;

/** The village session: idle sync and reload, online mark and defence badge, settings, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest
{
	private GameServer server;

	@Before
	public void startServer() throws Exception
	{
		server = new GameServer();
		server.start();
	}

	@After
	public void stopServer()
	{
		Start.drain();
		server.stop();
	}

	@Test
	public void idleVillageSyncsThenAsksToReload() throws Exception
	{
		String player = Start.seedVillage(server);
		GameHost host = start(player);
		String moved = item(player, 0).getString("user_item_id");
		host.frames(3 * 60);
		// a move the player made, not yet sent
		GamePreferences.getInstance().setSyncCageData(new JSONObject().put("items",
				new JSONArray().put(new JSONObject().put("user_item_id", moved).put("position", "dir:0,x:30,y:30"))).toString());
		host.frames(235 * 60);
		assertNull(reloadDialog());
		assertTrue(host.frameUntil(() -> reloadDialog() != null && GamePreferences.getInstance().getSyncCageData().equals(""), 10000));
		assertEquals("dir:0,x:30,y:30", item(player, 0).getString("position"));
		assertEquals("", GamePreferences.getInstance().getSyncCageData());

		reloadDialog().getSkipButton().performClick();
		AlarmManager alarms = (AlarmManager) VikingGame.getInstance().activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// the reloaded game is the same player's
		start(null);
		assertEquals(player, UserDataManager.getInstance().userData.userId);
	}

	@Test
	public void villageMarksThePlayerOnlineAndCountsNewDefences() throws Exception
	{
		String player = Start.seedVillage(server);
		String attacker = Start.post(server, "checkUser", new JSONObject().put("user_id", "-1")).getJSONObject("user_info").getString("uid");
		Start.post(server, "addFightLog", new JSONObject().put("caller_id", attacker).put("opponent_id", player)
				.put("fight_data", new JSONObject().put("lost_soldier_data", new JSONArray()).put("attacker_rating_change", 5).toString()));
		GameHost host = start(player);
		assertTrue(host.frameUntil(() -> badge() != null, 5000));
		assertEquals("1", badge().getText().toString());
		// every two minutes in the village the server hears whether the player is online
		host.frames(119 * 60);
		assertTrue(host.frameUntil(() -> online(player).equals("1"), 5000));
	}

	@Test
	public void settingsToggleSoundAndNotifications() throws Exception
	{
		GameHost host = start(Start.seedVillage(server));
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			if (actor instanceof ClickableActor && ((ClickableActor) actor).tapListener instanceof SettingsTapListener)
				tap(actor);
		host.frames(5);
		assertSame(GameStage.instance, SettingsDialog.instance.getStage());
		List<TextButton> toggles = new ArrayList<TextButton>();
		collect(SettingsDialog.instance, toggles);
		TextButton sound = toggles.get(1);
		TextButton notifications = toggles.get(2);
		assertEquals("On", sound.getText().toString());

		tap(sound);
		tap(notifications);
		assertEquals("Off", sound.getText().toString());
		assertFalse(GamePreferences.getInstance().soundEnabled);
		assertFalse(SoundManager.getInstance().soundEnabled);
		assertFalse(GamePreferences.getInstance().isNotificationsOn());
		tap(sound);
		assertEquals("On", sound.getText().toString());
		assertTrue(GamePreferences.getInstance().soundEnabled);
	}

	@Test
	public void tutorialPointsAtEachStepsTargetAndMovesOnWhenItIsDone() throws Exception
	{
		GameHost host = start(Start.seedVillage(server));
		// the tutorial's steps, read by its own parser (the first commit has no step file)
		String steps = "<tutorial><tutorial-step level_start='1' level_end='10' soldier_type_Id='-1' item_id='1' complete_step='touch_up'>"
				+ "<tutorial-text>Tap your castle</tutorial-text><tutorial-action state='general' substate='general' highlight='building'/>"
				+ "</tutorial-step><tutorial-step level_start='1' level_end='10' soldier_type_Id='-1' item_id='-1' complete_step='buy_item'>"
				+ "<tutorial-text>Open the shop</tutorial-text><tutorial-action state='general' substate='not_shop' highlight='menu_button_shop'/>"
				+ "</tutorial-step></tutorial>";
		TutorialManager tutorial = new TutorialManager();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(steps)), new TutorialXmlParser(tutorial));
		GameStage.instance.currentDialog = tutorial;
		GameStage.instance.addShopListener(tutorial);
		tutorial.checkAndStart();
		host.frames(30);
		assertTrue(tutorial.isActive());
		assertEquals("Tap your castle", hint());
		Building castle = (Building) tutorial.getTargetActor();
		assertEquals("1", castle.data.itemId);

		// the tap as the stage delivers it to the castle (the map may have it under the HUD)
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp })
		{
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(GameStage.instance);
			castle.getGrid().fire(event);
		}
		host.frames(30);
		assertEquals("Open the shop", hint());
		assertSame(GameStage.instance.getRedButton(), tutorial.getTargetActor());
		assertEquals(1, GamePreferences.getInstance().getTutorialStep());
	}

	/** The text of the tutorial's hint bubble. */
	private static String hint()
	{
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
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		GameStage.instance.inputMultiplexer.touchDown((int) point.x, (int) point.y, 0, 0);
		GameStage.instance.inputMultiplexer.touchUp((int) point.x, (int) point.y, 0, 0);
	}

	private static void collect(Group group, List<TextButton> buttons)
	{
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
		TextureAtlas.AtlasRegion button = VikingGame.getInstance().mainAtlas.findRegion("mainview/messagesBtn");
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			if (actor instanceof Label && actor.getWidth() == button.packedWidth && actor.getHeight() == button.packedHeight)
				return (Label) actor;
		return null;
	}

	/** The game started as the player (null: as the one the device has stored) until their village shows. */
	private GameHost start(String player)
	{
		GameHost host = player == null ? Start.restart(server) : Start.launch(server, player);
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen
				&& GameStage.instance.buildings.size() == Start.VILLAGE.length, 60000));
		host.frames(30);
		return host;
	}

	/** The player's village item at index, as the server keeps it. */
	private JSONObject item(String player, int index) throws Exception
	{
		return Start.post(server, "checkUser", new JSONObject().put("caller_id", player).put("user_id", player)).getJSONObject("current_cage")
				.getJSONArray("items").getJSONObject(index);
	}

	private static ConfirmDialog reloadDialog()
	{
		String text = VikingGame.getInstance().activity.getString(R.string.reload_game_message);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ConfirmDialog && dialog.isShowing()
					&& text.equals(((TextView) dialog.findViewById(R.id.txtExplain)).getText().toString()))
				return (ConfirmDialog) dialog;
		return null;
	}
}
