// Stand-in for Google Play Services (not served as a jar): the result codes of a connection to the
// services.
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
