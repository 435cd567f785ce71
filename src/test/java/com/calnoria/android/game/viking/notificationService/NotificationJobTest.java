/*
 * Tests the notice services against a game driven through GameHost. A test acts in the village
 * until AlarmManager holds an alarm, then closes the game with closeGame (drain, then a null
 * VikingGame instance). goOff fires the alarm, starting the named service, and its notice is
 * checked through the NotificationManager shadow. The tap helpers turn actors and buildings into
 * touches on the libGDX input processor, dragging the map first when a building is far from the
 * screen's middle. The push and install-referrer tests instead send broadcasts and read
 * GamePreferences and the EasyTracker hits.
 */
package com.calnoria.android.game.viking.notificationService;

import static garteto.game.GameDriver.withListener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.view.flingview.SoldierCard;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

import garteto.actor.Building;
import garteto.battle.GamePreferences;
import garteto.battle.ShopManager2;
import garteto.campaign.TrainDialog;
import garteto.campaign.Village;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The notification jobs: train and upgrade notices, push, the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Field initialisers run in order, so app must stay above the fields that use it, and game
	 * above server.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	@Rule public final GameDriver game = new GameDriver();

	private final GameServer server = game.server;

	/** The server stand-in started, and no game running, as in a new process. */
	@Before
	public void gameClosed() throws Exception
	{
		// Cleared first so services created in a test see no running game until the test launches
		// one.
		ReflectionHelpers.setStaticField(VikingGame.class, "instance", null);
		GamePreferences.getInstance().init(app);
	}

	/**
	 * A footman trained in the barracks sets an alarm for his training time, dropped when he is
	 * trained; the next one's goes off with the game closed and a notice says training is done.
	 */
	@Test
	public void trainCompletedNotice() throws Exception
	{
		GameHost host = Village.start(server, 20, "6", "8");
		assertTrue(host.frameUntil(() -> ShopManager2.loaded, 10000));
		tap(host, Village.building("barrack"));
		tap(host, GameStage.instance.hud.findButtonById(22));
		SoldierCard footman = null;
		// The last card named "Footman" wins; if none is found, footman stays null and the tap
		// below throws.
		for (Object card : TrainDialog.instance.getCards())
			if (((SoldierCard) card).getStats().name.equals("Footman"))
				footman = (SoldierCard) card;
		// The time is taken before the tap, so the alarm must fall between before + 20000 and now
		// + 20000 however long the tap took. A tap starting at 1000 and returning at 1500 accepts
		// triggers from 21000 to 21500.
		long before = System.currentTimeMillis();
		tap(host, footman.getSoldierImage());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 20000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 20000);
		host.frames(21 * 60);
		// No alarm once training has run means it was dropped, not left to go off.
		assertNull(alarms.getNextScheduledAlarm());

		// A second footman is queued and the game closed before he is trained, so his alarm is
		// still set when goOff fires it.
		tap(host, footman.getSoldierImage());
		closeGame();
		goOff(alarms.getNextScheduledAlarm(), TrainCompletedService.class);
		Notification notice = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(com.calnoria.viking.R.string.train_completed), shadowOf(notice).getContentText());
		assertEquals(new ComponentName(app, MainActivity.class), shadowOf(notice.contentIntent).getSavedIntent().getComponent());
	}

	/**
	 * The castle's upgrade, paid on its upgrade dialog, sets an alarm for its time, dropped
	 * when it is sped up; the builder, free again, upgrades the gold storage, whose alarm goes off
	 * with the game closed: a notice says the upgrade is done.
	 */
	@Test
	public void upgradeCompletedNotice() throws Exception
	{
		// Start's village, a builder's hut, coins and elixir in the storages, feathers
		String me = Start.seedVillage(server);
		Start.post(server, "buyItem", new JSONObject().put("caller_id", me).put("item_id", "17").put("position", "f:1,x:18,y:10").put("free", true)
				.put("user_id", me).put("cage_data", ""));
		// Items 2 and 3 of the server's cage get collected_amount 1000. Only those go into the
		// cage_data synced below, together with 20 feathers.
		JSONArray items = server.user(me).getJSONObject("cage").getJSONArray("items"), stock = new JSONArray();
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getString("item_id").matches("[23]"))
				stock.put(new JSONObject().put("user_item_id", items.getJSONObject(i).getString("user_item_id")).put("collected_amount", 1000));
		Start.post(server, "syncCageDataWithGifts", new JSONObject().put("caller_id", me).put("cage_data", new JSONObject().put("items", stock).toString())
				.put("money_base", 0).put("coin_change", 0).put("elixir_change", 0).put("feathers", 20).put("unlocked_level", 0));
		GameHost host = Start.launch(server, me);
		// Four buildings: the three of VILLAGE plus item 17.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance.buildings.size() == 4
				&& ShopManager2.loaded, 60000));
		upgrade(host, "1");
		// Here before is taken after the upgrade was paid, so the alarm must fall after before +
		// 200000 and at most at before + 240000.
		long before = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() > before + 200000 && alarm.getTriggerAtMs() <= before + 240000);
		// Tapping the building again, then HUD button 14, then the actor listening with
		// SpeedUpChangeListener ends the upgrade early; its alarm must disappear within the frame
		// limit.
		tap(host, building("1"));
		tap(host, GameStage.instance.hud.findButtonById(14));
		tap(host, withListener(GameStage.instance.getRoot(), "SpeedUpChangeListener"));
		assertTrue(host.frameUntil(() -> alarms.getNextScheduledAlarm() == null, 10000));

		upgrade(host, "2");
		closeGame();
		goOff(alarms.getNextScheduledAlarm(), UpgradeService.class);
		Notification notice = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(com.calnoria.viking.R.string.upgradeComplited_not), shadowOf(notice).getContentText());
	}

	/** The notices come only while the game is closed and the player lets the game send them. */
	@Test
	public void noticesOnlyWhenTheGameIsClosedAndAllowed() throws Exception
	{
		// Three cases in turn, each of which must post nothing. First the service is created while
		// a game instance exists, then with notifications off, then with them on but sending
		// turned off. The empty list at the end covers all three.
		Start.launch(server, Start.seedVillage(server));
		Robolectric.buildService(UpgradeService.class).create();
		closeGame();
		GamePreferences.getInstance().setNotificationsOn(false);
		Robolectric.buildService(TrainCompletedService.class).create();
		GamePreferences.getInstance().setNotificationsOn(true);
		GamePreferences.getInstance().setSendNotifications(false);
		Robolectric.buildService(UpgradeService.class).create();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	/** Without Play Services the game registers for no push id; an ADM message shows as a notice. */
	@Test
	public void pushMessages() throws Exception
	{
		String me = Start.seedVillage(server);
		Start.launch(server, me);
		// No push id is stored on the device or sent to the server. drain then lets the launch's
		// calls finish before the broadcast.
		assertEquals("", GamePreferences.getInstance().getGcmRegistrationId());
		assertFalse(server.user(me).has("gcm_registration_id"));
		Start.drain();

		app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory("com.calnoria.viking")
				.setPackage(app.getPackageName()).putExtra("message_title", "Vikings").putExtra("message_text", "Your village was attacked"));
		// Idling the main looper delivers the broadcast, whose receiver must start
		// AdmIntentService.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AdmIntentService.class.getName(), started.getComponent().getClassName());
		// The service is built with the very intent that was started and given one start command.
		// Every looper is then idled, since its work may be posted to a looper other than the main
		// one.
		Robolectric.buildService(AdmIntentService.class, started).create().startCommand(0, 1);
		for (android.os.Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
		// The push notice uses id 2, apart from id 1 used by the train and upgrade notices.
		Notification notice = shadowOf(notifications).getNotification(2);
		assertEquals("Vikings", shadowOf(notice).getContentTitle());
		assertEquals("Your village was attacked", shadowOf(notice).getContentText());
	}

	/** The store's install referrer keeps the utm_* values and goes on to the analytics receiver. */
	@Test
	public void installReferrer()
	{
		// The referrer is sent percent-encoded and stored unchanged, while source, medium and
		// content come out as separate plain values.
		String referrer = "utm_source%3Dnews%26utm_medium%3Demail%26utm_content%3Dspring";
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(referrer, GamePreferences.getInstance().getUtmReferrer());
		assertEquals("news", GamePreferences.getInstance().getUtmSource());
		assertEquals("email", GamePreferences.getInstance().getUtmMedium());
		assertEquals("spring", GamePreferences.getInstance().getUtmContent());
		// The newest hit the tracker recorded must be a campaign hit carrying the same raw
		// referrer.
		Map<String, String> hit = EasyTracker.getTracker().hits.get(EasyTracker.getTracker().hits.size() - 1);
		assertEquals("campaign", hit.get("type"));
		assertEquals(referrer, hit.get("referrer"));
	}

	/** The building of the item tapped, its Upgrade, then the price on its upgrade dialog. */
	private static void upgrade(GameHost host, String itemId)
	{
		// Taps the building, then HUD button 10, then the actor with PanelPressListener. Then it
		// frames until the building's stateChangeTime is above 0 and the loading dialog is hidden.
		tap(host, building(itemId));
		tap(host, GameStage.instance.hud.findButtonById(10));
		tap(host, withListener(GameStage.instance.getRoot(), "PanelPressListener"));
		// the upgrade runs once the server has it, and its loading overlay is gone
		assertTrue(host.frameUntil(() -> building(itemId).data.stateChangeTime > 0 && !VikingGame.getInstance().loadingDialog.isShowing(), 10000));
	}

	/** The village's building of the item. */
	private static Building building(String itemId)
	{
		// Returns the first building with the item id. Throwing AssertionError instead of
		// returning null makes a missing building a clear test failure.
		for (Building building : GameStage.instance.buildings)
			if (building.data.itemId.equals(itemId))
				return building;
		throw new AssertionError("no building of item " + itemId);
	}

	/** A tap on the building's ground (where the map takes touches for it), the map dragged to bring it near (400, 240), clear of the tutorial's hint. */
	private static void tap(GameHost host, Building building)
	{
		// The tap target is the building's base tile, asked for with widthInTiles + 2 *
		// defendArea.
		Actor ground = building.getBaseTile(building.data.widthInTiles + 2 * building.data.defendArea);
		InputProcessor input = Gdx.input.getInputProcessor();
		for (int drags = 0; drags < 5; drags++)
		{
			// Up to five drags; each finds the tile's centre on screen and stops once it lies
			// within 200 by 120 pixels of (400, 240). A centre at (900, 500) gives dx = -500 and
			// dy = -260. The finger then goes from (400, 240) to (-100, -20), and the tile,
			// following it, ends near (400, 240).
			Vector2 at = ground.localToScreenCoordinates(new Vector2(ground.getWidth() / 2, ground.getHeight() / 2));
			int dx = 400 - (int) at.x, dy = 240 - (int) at.y;
			if (Math.abs(dx) < 200 && Math.abs(dy) < 120)
				break;
			// the map follows a finger that has moved more than 2 pixels each way; held still before it is lifted
			input.touchDown(400, 240, 0, 0);
			input.touchDragged(403, 243, 0);
			// Ten steps reach the full offset in tenths: for dx = -500, step 5 is at 400 - 250 =
			// 150. The eleventh step repeats the end point.
			for (int i = 1; i <= 11; i++)
				input.touchDragged(400 + dx * Math.min(i, 10) / 10, 240 + dy * Math.min(i, 10) / 10, 0);
			input.touchUp(400 + dx, 240 + dy, 0, 0);
			host.frames(5);
		}
		// The tap happens even if five drags did not bring the tile close.
		tap(host, ground);
	}

	/** A finger down and up on a point of the actor that is on the screen and reaches it, then what it opens is in place. */
	private static void tap(GameHost host, Actor actor)
	{
		GameDriver.tap(actor);
		host.frames(30);
	}

	/** The player leaves and the game's process ends: what it asked the server is answered, and no game runs. */
	private void closeGame()
	{
		// Drained first so that no answer arrives later and touches a game that is gone.
		Start.drain();
		ReflectionHelpers.setStaticField(VikingGame.class, "instance", null);
	}

	/** The alarm goes off as Android does it: its intent starts the service it names. */
	private void goOff(ShadowAlarmManager.ScheduledAlarm alarm, Class<? extends Service> service) throws Exception
	{
		assertNotNull("no alarm is set", alarm);
		// Sending the alarm's PendingIntent records a started service, which must be the expected
		// class. Only onCreate runs after that, so the notice has to be posted when the service is
		// created.
		alarm.operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		Robolectric.buildService(service, started).create();
	}
}
