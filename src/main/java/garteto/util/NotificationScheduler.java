/*
 * Schedules one-shot alarms that start notification services after a delay in seconds. There is
 * one train-completed alarm and any number of upgrade alarms keyed by a string. The PendingIntents
 * and AlarmManagers are kept in static fields and maps so that cancel can target the same intent.
 * Cancelling before scheduling does nothing.
 */
package garteto.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calnoria.android.game.viking.notificationService.TrainCompletedService;
import com.calnoria.android.game.viking.notificationService.UpgradeService;

import java.util.HashMap;

public class NotificationScheduler {
	public static PendingIntent trainAlarmIntent;
	public static AlarmManager alarmManager;
	public static HashMap upgradeIntents = new HashMap();
	public static HashMap upgradeAlarms = new HashMap();

	public static void scheduleTrainCompleted(Context ctx, long sec) {

		// The fixed request code 1 with FLAG_UPDATE_CURRENT makes each call replace the previous
		// train alarm.
		trainAlarmIntent = PendingIntent.getService(ctx, 1, new Intent(ctx,
				TrainCompletedService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + sec
				* 1000, trainAlarmIntent);
	}

	public static void scheduleUpgrade(Context ctx, long sec, String iconPath,
			String upgradeKey) {

		// The key's hash is the request code, so different keys get separate alarms and
		// rescheduling a key replaces its alarm.
		PendingIntent upgradeAlarmIntent = PendingIntent.getService(ctx,
				String.valueOf(upgradeKey).hashCode(),
				new Intent(ctx, UpgradeService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager upgradeAlarm = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time. With sec 60 the alarm fires about a minute from now.
		upgradeAlarm.set(AlarmManager.RTC,
				System.currentTimeMillis() + sec * 1000, upgradeAlarmIntent);

		upgradeIntents.put(upgradeKey, upgradeAlarmIntent);
		upgradeAlarms.put(upgradeKey, upgradeAlarm);
	}

	public static void cancelUpgrade(String upgradeKey) {
		if (upgradeAlarms.get(upgradeKey) != null
				&& upgradeIntents.get(upgradeKey) != null) {
			((AlarmManager) (upgradeAlarms.get(upgradeKey)))
					.cancel((PendingIntent) upgradeIntents.get(upgradeKey));
		}
	}

	public static void cancelTrainCompleted() {
		if (alarmManager != null && trainAlarmIntent != null) {
			alarmManager.cancel(trainAlarmIntent);
		}
	}
}
