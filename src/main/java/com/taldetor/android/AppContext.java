/*
 * A lazily created process singleton that holds one SharedStore named "Taldetor". getInstance is
 * synchronized, so concurrent first calls still create a single instance.
 */
package com.taldetor.android;

import garteto.resources.SharedStore;

/**
 * Process-wide state of the publisher library.
 */
public class AppContext
{
	private static AppContext instance;

	private final SharedStore sharedStore = new SharedStore("Taldetor");

	public static synchronized AppContext getInstance()
	{
		if (instance == null)
		{
			instance = new AppContext();
		}
		return instance;
	}

	public SharedStore getSharedStore()
	{
		return sharedStore;
	}
}
