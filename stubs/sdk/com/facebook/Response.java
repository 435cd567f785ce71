// Stand-in for the Facebook Android SDK 3.x (not served as a jar): the answer to a Graph request.
// The stand-in's requests all fail, so a Response holds an error and no graph object.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	private final FacebookException error;

	Response(FacebookException error)
	{
		this.error = error;
	}

	public GraphObject getGraphObject()
	{
		return null;
	}

	public FacebookException getError()
	{
		return error;
	}
}
