/*
 * onBind returns null, so these services can only be started, not bound. Each subclass supplies
 * showNotification, and subclasses set and read the two flags.
 */
package com.calnoria.android.game.viking.notificationService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the started services that post the game's notifications. firstRun lets a service post
 * once; isAppRunning records whether the game was running when the service started.
 */
public abstract class BaseService extends Service
{
	protected boolean firstRun = true;
	protected boolean isAppRunning;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	protected abstract void showNotification();
}
