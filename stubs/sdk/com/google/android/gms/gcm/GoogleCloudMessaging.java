// Stand-in for Google Play Services (not served as a jar): Google Cloud Messaging. Without the
// services a device can't register, so register fails as the real one does then.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging
{
	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException
	{
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
