// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the error of an operation the
// user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException()
	{
	}
}
