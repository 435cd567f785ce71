/*
 * Has no state and does no work. Each alarm that wakes this receiver only writes a debug log line.
 */
package com.calnoria.android.game.viking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldetor.android.Logger;

/**
 * Receives the repeating alarm that AppUtils.scheduleAlarm sets and AppUtils.cancelAlarm stops;
 * each alarm is only logged.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.debug("alarm received");
	}
}
