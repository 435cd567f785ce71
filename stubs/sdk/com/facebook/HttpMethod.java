// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the HTTP method of a Graph
// request.
package com.facebook;

public enum HttpMethod
{
	GET,
	POST
}
