/*
 * Runs once per process, before any activity starts. The version code it stores is compared by
 * MainActivity.onCreate with the one saved last time. The session start and the promo load then
 * begin.
 */
package com.calnoria.android;

import android.app.Application;
import android.content.pm.PackageManager;

import com.taldetor.android.promo.PromoManager;

import garteto.api.SessionStarter;

/**
 * The app's Application: on start it keeps the app's version code from its package info, starts
 * the publisher session and loads the promoted apps.
 */
public class TaldetorApplication extends Application
{
	public static int versionCode;

	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Without package info the code stays 0, so MainActivity compares the stored version
			// against 0.
			versionCode = 0;
		}
		new SessionStarter().start(this);
		PromoManager.getInstance().loadPromoApps(this);
	}
}
