package com.calnoria.android.game.viking.notificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.calnoria.android.game.viking.AlarmReceiver;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.activity.Start;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

import garteto.battle.GamePreferences;
import garteto.util.AppUtils;
import garteto.util.NotificationScheduler;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The notification jobs: train and upgrade notices, the repeating alarm, push, the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	@Before
	public void gameClosed()
	{
		// as in a new process: the game is not running
		ReflectionHelpers.setStaticField(VikingGame.class, "instance", null);
		GamePreferences.getInstance().init(app);
	}

	/** K1: training sets an alarm; when it goes off with the game closed, a notice says training is done. */
	@Test
	public void trainCompletedNotice()
	{
		long before = System.currentTimeMillis();
		NotificationScheduler.scheduleTrainCompleted(app, 30);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= before + 30000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30000);

		Robolectric.buildService(TrainCompletedService.class, shadowOf(alarm.operation).getSavedIntent()).create();
		Notification notice = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(com.calnoria.viking.R.string.train_completed), shadowOf(notice).getContentText());
		assertEquals(new ComponentName(app, MainActivity.class), shadowOf(notice.contentIntent).getSavedIntent().getComponent());

		NotificationScheduler.cancelTrainCompleted();
		assertNull(alarms.getNextScheduledAlarm());
	}

	/** K2: an upgrade sets an alarm per building; when it goes off with the game closed, a notice says the upgrade is done. */
	@Test
	public void upgradeCompletedNotice()
	{
		NotificationScheduler.scheduleUpgrade(app, 60, "Gold Storage", "7");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Robolectric.buildService(UpgradeService.class, shadowOf(alarm.operation).getSavedIntent()).create();
		Notification notice = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(com.calnoria.viking.R.string.upgradeComplited_not), shadowOf(notice).getContentText());

		NotificationScheduler.cancelUpgrade("7");
		assertNull(alarms.getNextScheduledAlarm());
	}

	/** The notices come only while the game is closed and the player lets the game send them. */
	@Test
	public void noticesOnlyWhenTheGameIsClosedAndAllowed()
	{
		new VikingGame(null);
		Robolectric.buildService(UpgradeService.class).create();
		ReflectionHelpers.setStaticField(VikingGame.class, "instance", null);
		GamePreferences.getInstance().setNotificationsOn(false);
		Robolectric.buildService(TrainCompletedService.class).create();
		GamePreferences.getInstance().setNotificationsOn(true);
		GamePreferences.getInstance().setSendNotifications(false);
		Robolectric.buildService(UpgradeService.class).create();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	/** K3: the repeating alarm goes to AlarmReceiver, which the manifest declares, until it is cancelled. */
	@Test
	public void repeatingAlarm()
	{
		AppUtils.scheduleAlarm(app, 60);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
		assertEquals(AlarmReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);

		AppUtils.cancelAlarm(app);
		assertNull(alarms.getNextScheduledAlarm());
	}

	/** K4: without Play Services the game registers for no push id; an ADM message shows as a notice. */
	@Test
	public void pushMessages() throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		try
		{
			String me = Start.seedVillage(server);
			Start.launch(server, me);
			assertEquals("", GamePreferences.getInstance().getGcmRegistrationId());
			assertFalse(server.user(me).has("gcm_registration_id"));
		}
		finally
		{
			Start.drain();
			server.stop();
		}

		app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory("com.calnoria.viking")
				.setPackage(app.getPackageName()).putExtra("message_title", "Vikings").putExtra("message_text", "Your village was attacked"));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AdmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AdmIntentService.class, started).create().startCommand(0, 1);
		for (android.os.Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
		Notification notice = shadowOf(notifications).getNotification(2);
		assertEquals("Vikings", shadowOf(notice).getContentTitle());
		assertEquals("Your village was attacked", shadowOf(notice).getContentText());
	}

	/** K5: the store's install referrer keeps the utm_* values and goes on to the analytics receiver. */
	@Test
	public void installReferrer()
	{
		String referrer = "utm_source%3Dnews%26utm_medium%3Demail%26utm_content%3Dspring";
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(referrer, GamePreferences.getInstance().getUtmReferrer());
		assertEquals("news", GamePreferences.getInstance().getUtmSource());
		assertEquals("email", GamePreferences.getInstance().getUtmMedium());
		assertEquals("spring", GamePreferences.getInstance().getUtmContent());
		Map<String, String> hit = EasyTracker.getTracker().hits.get(EasyTracker.getTracker().hits.size() - 1);
		assertEquals("campaign", hit.get("type"));
		assertEquals(referrer, hit.get("referrer"));
	}
}
