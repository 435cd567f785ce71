/*
 * Routes Amazon Device Messaging broadcasts to AdmIntentService, passed to the superclass
 * constructor.
 */
package com.calnoria.android.game.viking.notificationService;

import com.amazon.device.messaging.ADMMessageReceiver;

public class AdmBroadcastReceiver extends ADMMessageReceiver {

	public AdmBroadcastReceiver() {
        super(AdmIntentService.class);
    }
}
