// Stand-in for Google Play Services (not served as a jar): the Google+ sign-in client. Without the
// services nobody can sign in, so it never connects and has no account.
package com.google.android.gms.plus;

import android.content.Context;

public class PlusClient
{
	public PlusClient(Context context)
	{
	}

	public void connect()
	{
	}

	public void disconnect()
	{
	}

	public boolean isConnected()
	{
		return false;
	}

	public void clearDefaultAccount()
	{
	}

	/**
	 * The signed-in account's name; null while not connected.
	 */
	public String getAccountName()
	{
		return null;
	}
}
