// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the states a Session goes
// through. The stand-in's sessions go from CREATED to CLOSED_LOGIN_FAILED or CLOSED, never opened.
package com.facebook;

public enum SessionState
{
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isOpened()
	{
		// The SDK also counts OPENED as open; that state is absent here.
		return this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed()
	{
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
