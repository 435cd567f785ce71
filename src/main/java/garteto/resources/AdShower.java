/*
 * Builds and shows AlertDialogs over a given activity. showDialog takes resource ids and sends the
 * user to the wireless settings from its positive button. show takes plain strings, puts the
 * subtitle and caption lines above the message, and offers a single OK button.
 */
package garteto.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialogs of the publisher screens: the offline notice that leads to the network settings, and a
 * full-screen style message (title and text) such as a reward notice.
 */
public class AdShower {

	/**
	 * Offline notice: the positive button opens the wireless settings, the negative one closes it.
	 * All texts are string resource ids; iconId is a drawable id.
	 */
	public static void showDialog(final Activity activity, int titleId, int messageId, int settingsId, int closeId,
			int iconId) {
		new AlertDialog.Builder(activity)
				.setIcon(iconId)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(settingsId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started from the activity, so the settings screen opens in its task and
						// back returns to it.
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(closeId, null)
				.show();
	}

	/**
	 * Shows title and message (each with its subtitle line when not empty) over the activity with
	 * one OK button; iconId 0 shows no icon.
	 */
	public static void show(String subtitle, String title, String caption, String message, Activity activity,
			int iconId) {
		// Subtitle "A", no caption and message "B" give "A\nB"; null or empty lines are left out.
		StringBuilder body = new StringBuilder();
		if (subtitle != null && subtitle.length() > 0) {
			body.append(subtitle).append('\n');
		}
		if (caption != null && caption.length() > 0) {
			body.append(caption).append('\n');
		}
		body.append(message);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(body.toString())
				.setPositiveButton(android.R.string.ok, null);
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		builder.show();
	}
}
