// Stand-in for the Facebook Android SDK 3.x (not served as a jar): a Facebook user as the Graph API
// gives it.
package com.facebook.model;

public interface GraphUser extends GraphObject
{
	String getId();

	String getUsername();

	String getLink();
}
