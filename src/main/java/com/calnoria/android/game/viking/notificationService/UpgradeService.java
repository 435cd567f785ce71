/*
 * Shows an "upgrade completed" notification when started while the game is not running, then
 * stops. onCreate stops without notifying if VikingGame has an instance; otherwise it initialises
 * GamePreferences and, when sending notifications is enabled and the inherited firstRun flag is
 * set, clears the flag, calls showNotification and stops. showNotification posts only when
 * isNotificationsOn is true, building a notification that reopens MainActivity.
 */
package com.calnoria.android.game.viking.notificationService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import garteto.battle.GamePreferences;

public class UpgradeService extends BaseService{
	

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("service oncreate");
		isAppRunning = VikingGame.getInstance() != null;
		Logger.debug("isapprunning: "+isAppRunning);
		if(isAppRunning) {
			stopSelf();
		} else {
			GamePreferences.getInstance().init(this.getApplicationContext());
			if(GamePreferences.getInstance().isSendNotifications() ) {
				// If firstRun was already cleared, no notification is posted and stopSelf is not
				// called on this path.
				if (firstRun) {
					firstRun = false;
					showNotification();
					UpgradeService.this.stopSelf();
				}
			}else{
				stopSelf();
			}
		}
	}
	@Override
	protected void showNotification() {
		if (GamePreferences.getInstance().isNotificationsOn()) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

			int icon = R.drawable.icon;
			CharSequence tickerText = getString(R.string.app_name);
			long when = System.currentTimeMillis();

			Context context = getApplicationContext();
			CharSequence contentTitle = getString(R.string.app_name);
			CharSequence contentText = getString(R.string.upgradeComplited_not);
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 1 with FLAG_UPDATE_CURRENT updates any existing matching pending intent
			// instead of creating another.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

			// Auto-cancel dismisses the notification when it is tapped; DEFAULT_SOUND below adds
			// the default sound.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.defaults |= Notification.DEFAULT_SOUND;

			// Shares notification ID 1 with TrainCompletedService, so each replaces the other's
			// notification.
			mNotificationManager.notify(1, notification);
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
