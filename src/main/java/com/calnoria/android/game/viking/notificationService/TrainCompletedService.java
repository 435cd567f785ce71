/*
 * Posts a single "training completed" notification when the service starts while the game is not
 * running, then stops itself. onCreate treats a non-null VikingGame instance as a running game and
 * stops at once without notifying. Otherwise it initialises GamePreferences and, when sending
 * notifications is enabled and the inherited firstRun flag is still set, clears the flag, posts
 * the notification and stops. showNotification also checks isNotificationsOn, so both preference
 * flags must be true for anything to appear.
 */
package com.calnoria.android.game.viking.notificationService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import garteto.battle.GamePreferences;

public class TrainCompletedService extends BaseService {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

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
				// When firstRun is already false, this branch neither notifies nor calls stopSelf.
				if (firstRun) {
					firstRun = false;
					showNotification();
					TrainCompletedService.this.stopSelf();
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
			CharSequence contentText = getString(R.string.train_completed);
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// With request code 1 and FLAG_UPDATE_CURRENT, an existing matching pending intent is
			// updated rather than a second one being created.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

			// Auto-cancel removes the notification once the user taps it and MainActivity is
			// brought to the front.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.defaults |= Notification.DEFAULT_SOUND;

			// ID 1 is also used by UpgradeService, so a later notification from either service
			// replaces the earlier one.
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
