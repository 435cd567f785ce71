// Stand-in for Amazon Device Messaging (not served as a jar): the service that gets the ADM
// intents and hands each to the matching method. Without ADM on the device it is never
// registered, so only intents sent to it by hand arrive.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService
{
	public ADMMessageHandlerBase(String name)
	{
		super(name);
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if (intent.hasExtra("error"))
		{
			onRegistrationError(intent.getStringExtra("error"));
		}
		else if (intent.hasExtra("registration_id"))
		{
			onRegistered(intent.getStringExtra("registration_id"));
		}
		else if (intent.hasExtra("unregistered"))
		{
			onUnregistered(intent.getStringExtra("unregistered"));
		}
		else
		{
			onMessage(intent);
		}
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String error);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);
}
