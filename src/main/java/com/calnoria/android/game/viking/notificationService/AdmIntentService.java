/*
 * Handles Amazon Device Messaging callbacks. A new registration id is sent to
 * PushRegistrationUploader together with the stored one. Each incoming message is shown as a
 * notification only while the notifications preference is on. The preferences are initialised with
 * the application context before every read.
 */
package com.calnoria.android.game.viking.notificationService;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.taldetor.android.Logger;

import garteto.battle.GamePreferences;
import garteto.registration.PushRegistrationUploader;
import garteto.notification.NotificationDisplay;

public class AdmIntentService extends ADMMessageHandlerBase {
	public AdmIntentService() {
        super("AdmIntentService");
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
        // Report the new registration id only when a stored one exists
        GamePreferences.getInstance().init(getApplicationContext());
        final String previousRegistrationId = GamePreferences.getInstance().getGcmRegistrationId();
        // With no stored id nothing is uploaded, so a first registration is not reported from
        // here.
        if (!previousRegistrationId.isEmpty()) {
			PushRegistrationUploader.updateRegistrationId(previousRegistrationId, newRegistrationId, null);
		}
    }

    @Override
    protected void onUnregistered(String registrationId) {
    }

    @Override
    protected void onRegistrationError(final String error) {
    }

    @Override
    protected void onMessage(final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Bundle.getString yields null for an absent key, and these values go to the display
        // unchanged.
        final String title = extras.getString("message_title");
        final String message = extras.getString("message_text");
        // The preferences are bound to a context before isNotificationsOn reads them.
        GamePreferences.getInstance().init(getApplicationContext());
        if(GamePreferences.getInstance().isNotificationsOn()) {
	        // intent contains the message data in its extras, with keys equal to the data fields
	        final NotificationDisplay builder = new NotificationDisplay(this);
	        builder.show(title, message);
        }
        // Log message content.
        Logger.log("ADMDemo", "Received: " + extras.toString());
    }
}
