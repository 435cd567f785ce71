// Stand-in for the Tapjoy SDK (not served as a jar): the connection to Tapjoy's pay-per-action
// offers. The app never connects to Tapjoy, so there is no instance; one that existed would record
// the actions it is told are complete.
package com.tapjoy;

import java.util.ArrayList;
import java.util.List;

public class TapjoyConnect
{
	private static TapjoyConnect instance;

	public final List<String> completedActions = new ArrayList<>();

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void actionComplete(String actionId)
	{
		completedActions.add(actionId);
	}
}
