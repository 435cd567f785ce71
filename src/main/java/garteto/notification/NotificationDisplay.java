/*
 * Posts a pushed title and message as a notification for a running Service, always under the same
 * id, so a newer pushed message replaces the one still shown. Tapping it brings the app's launch
 * activity to the front and dismisses the notification.
 */
package garteto.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.calnoria.viking.R;

/**
 * Shows a pushed message as a notification that opens the game.
 */
public class NotificationDisplay
{
	/**
	 * Pushed messages use their own notification id, so they don't replace the train and upgrade
	 * notices (id 1).
	 */
	private static final int NOTIFICATION_ID = 2;

	private final Service service;

	public NotificationDisplay(Service service)
	{
		this.service = service;
	}

	public void show(String title, String message)
	{
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

		// The launcher intent of this app's own package; REORDER_TO_FRONT brings a running
		// instance of that activity forward instead of stacking a new one.
		Intent intent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Using the notification id as request code with FLAG_UPDATE_CURRENT means each show
		// refreshes one pending intent rather than adding another.
		PendingIntent contentIntent = PendingIntent.getActivity(service, NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(service.getApplicationContext())
				.setSmallIcon(R.drawable.icon).setTicker(message).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		manager.notify(NOTIFICATION_ID, notification);
	}
}
