package com.calnoria.android.game.viking.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Screen;
import com.calnoria.android.game.viking.VikingGame;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import garteto.actor.Building;
import garteto.api.SessionManager;
import garteto.api2.ServerApi;
import garteto.battle.BattleQueue;
import garteto.battle.CampaignProgress;
import garteto.battle.DialogManager;
import garteto.battle.EnergyManager;
import garteto.battle.GamePreferences;
import garteto.battle.GoalManager;
import garteto.battle.ItemManager;
import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager2;
import garteto.battle.SpeedUpManager;
import garteto.battle.SpawnScheduler;
import garteto.battle.UserDataManager;
import garteto.campaign.PopupGroup;
import garteto.game.GameStage;
import garteto.game.HomeScreen;
import garteto.loading.GameScreen;
import garteto.spellqueue.CapacityManager;
import garteto.util.GameState;

import gameserver.GameServer;
import host.GameHost;
import host.ShadowAndroidApplication;

import publisherserver.PublisherServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start: the app (its publisher session at the publisher server stand-in) and
 * MainActivity start under Robolectric as on a fresh install, with the game on GameHost against the
 * game server stand-in, which makes the new player and their starting village; each screen the
 * game reaches is printed with what is on it. Run it with mvn test -Dtest=Start (see README,
 * "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/**
	 * The village of the players that tests seed (seedVillage): item id and position of each building.
	 */
	public static final String[][] VILLAGE = { { "1", "f:1,x:18,y:18" }, { "2", "f:1,x:12,y:14" }, { "3", "f:1,x:24,y:14" } };

	/** The MainActivity of the last start (restart), to take it through its lifecycle. */
	public static ActivityController<MainActivity> activity;

	@Test
	public void start() throws Exception
	{
		start(1);
	}

	/**
	 * The start, with the publisher server stand-in holding this app at the given latest version.
	 */
	public static void start(int latestVersion) throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		PublisherServer publisher = publisher(latestVersion);
		try
		{
			startApp(publisher);
			// a fresh install: no player stored on the device
			GameHost host = launch(server, null);
			Screen shown = null;
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end)
			{
				host.frame();
				Screen screen = VikingGame.getInstance().getScreen();
				if (screen != shown)
				{
					shown = screen;
					System.out.println(describe());
				}
				if (screen instanceof GameScreen && GameStage.instance != null && !GameStage.instance.buildings.isEmpty()
						&& SessionManager.getInstance().isAuthenticated())
					break;
				Thread.sleep(2);
			}
			host.frames(30);
			System.out.println(describe());
			drain();
		}
		finally
		{
			publisher.stop();
			server.stop();
		}
	}

	/** A publisher server stand-in holding this app (its settings' uid and secret) at the given latest version. */
	public static PublisherServer publisher(int latestVersion) throws Exception
	{
		PublisherServer server = new PublisherServer();
		server.addApp(SessionManager.getInstance().getConfig().getProperty("appUid"), SessionManager.getInstance().getConfig().getProperty("appSecret"),
				"Vikings", "com.calnoria.viking", latestVersion, "Version " + latestVersion + " is out");
		server.start(0);
		return server;
	}

	/** Starts the app (TaldetorApplication.onCreate) with its settings pointed at the publisher stand-in. */
	public static void startApp(PublisherServer server)
	{
		// a device with a SIM, where Robolectric has no operator name
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperatorName("Telco");
		System.setProperty("publisher.url", server.url());
		try
		{
			RuntimeEnvironment.getApplication().onCreate();
		}
		finally
		{
			System.clearProperty("publisher.url");
		}
	}

	/**
	 * A player on the server with the buildings of VILLAGE; their id.
	 */
	public static String seedVillage(GameServer server) throws Exception
	{
		String id = newPlayer(server);
		for (String[] building : VILLAGE)
			post(server, "buyItem", new JSONObject().put("caller_id", id).put("item_id", building[0]).put("position", building[1]).put("free", true)
					.put("user_id", id).put("cage_data", ""));
		return id;
	}

	/**
	 * A new player on the server, the buildings of their starting village sold (for a village of
	 * the test's own); their id.
	 */
	public static String newPlayer(GameServer server) throws Exception
	{
		JSONObject player = post(server, "checkUser", new JSONObject().put("user_id", "-1"));
		String id = player.getJSONObject("user_info").getString("uid");
		JSONArray items = player.getJSONObject("current_cage").getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
			post(server, "sellItem", new JSONObject().put("caller_id", id).put("user_item_id", items.getJSONObject(i).getString("user_item_id")));
		return id;
	}

	/**
	 * MainActivity started as the given player against the server, and its game created on a host.
	 */
	public static GameHost launch(GameServer server, String playerId)
	{
		GamePreferences.getInstance().init(RuntimeEnvironment.getApplication());
		GamePreferences.getInstance().setBirdlandUserId(playerId);
		return restart(server);
	}

	/**
	 * MainActivity started again against the server, as whichever player the device has stored.
	 */
	public static GameHost restart(GameServer server)
	{
		// the last game's process ended once what it asked the server was answered (its late callbacks
		// can't reach this game)
		ServerApi.serverUrl = server.url();
		drain();
		// as in a new process: no player logged in and no shop catalogue yet (other tests leave theirs)
		ReflectionHelpers.setStaticField(UserDataManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ShopManager2.class, "instance", null);
		ReflectionHelpers.setStaticField(GoalManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ItemManager.class, "instance", null);
		// no battle, campaign or popup of an earlier game (the dialog layer sits on the old stage)
		for (Class<?> single : new Class<?>[] { BattleQueue.class, CampaignProgress.class, DialogManager.class, SpawnScheduler.class })
			ReflectionHelpers.setStaticField(single, "instance", null);
		// no camp space, research or spell upgrade counted for an earlier player
		for (Class<?> single : new Class<?>[] { EnergyManager.class, SpeedUpManager.class })
			ReflectionHelpers.setStaticField(single, "instance", null);
		ReflectionHelpers.setStaticField(CapacityManager.class, "_this", null);
		BattleQueue.pendingRequest = null;
		PopupGroup.current = null;
		HomeScreen.homeVisible = false;
		GameState.defaultMode = 1;
		GameState.alternateMode = 2;
		GameStage.zoomEnabled = true;
		GameStage.zoomReset = true;
		ShopManager2.loaded = false;
		// a 1280 x 752 landscape screen: the largest of the art's screen sizes, the one the dialogs' layout is made for
		RuntimeEnvironment.setQualifiers("w1280dp-h752dp-land-mdpi");
		Start.activity = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = Start.activity.get();
		GameHost host = new GameHost(ShadowAndroidApplication.listenerOf(activity), 1280, 752, new File("src/main/assets"));
		host.create();
		return host;
	}

	/**
	 * Waits (up to 10 s a round) until the server calls made so far are answered and their callbacks have
	 * run, with the UI thread's posted work run meanwhile. A start (restart) begins with it and a test ends with it: ServerApi's one
	 * worker thread serves every test of the run, and a callback left running after its test
	 * (one that saves preferences, say) can block it for the tests that follow.
	 */
	public static void drain()
	{
		// twice: work the UI thread runs meanwhile may make calls of its own
		for (int round = 0; round < 2; round++)
		{
			AtomicBoolean answered = new AtomicBoolean();
			ServerApi.wakeRequestQueue(new ServerApi.ApiCallback()
			{
				@Override
				public void onSuccess(JSONObject response)
				{
					answered.set(true);
				}

				@Override
				public void onError(String message, Exception e)
				{
					answered.set(true);
				}
			});
			long end = System.currentTimeMillis() + 10000;
			while (!answered.get() && System.currentTimeMillis() < end)
			{
				ShadowLooper.idleMainLooper();
				Thread.yield();
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * The screen, the open dialogs, the player's resources and the buildings on the map.
	 */
	public static String describe()
	{
		StringBuilder text = new StringBuilder();
		Screen screen = VikingGame.getInstance().getScreen();
		text.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
		text.append("  publisher session: ").append(SessionManager.getInstance().isAuthenticated() ? "authenticated" : "not authenticated").append('\n');
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (started != null)
			text.append("  started: ").append(started.getComponent().getShortClassName()).append('\n');
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				text.append("  dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
		if (UserDataManager.getInstance() != null && UserDataManager.getInstance().userData != null)
			text.append("  player ").append(UserDataManager.getInstance().userData.userId).append(": level ")
					.append(UserDataManager.getInstance().userData.level).append(", coins ").append((int) ResourceHelper.getStored(2))
					.append(", elixir ").append((int) ResourceHelper.getStored(3)).append(", feathers ")
					.append(UserDataManager.getInstance().userData.feathers).append('\n');
		if (screen instanceof GameScreen && GameStage.instance != null)
			for (Building building : GameStage.instance.buildings)
				text.append("  building ").append(building.data.itemId).append(" (").append(building.data.userItemId).append(") at ")
						.append(building.data.gridX).append(',').append(building.data.gridY).append('\n');
		return text.toString();
	}

	public static JSONObject post(GameServer server, String call, JSONObject body) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/" + call).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		connection.disconnect();
		return new JSONObject(reply);
	}
}
