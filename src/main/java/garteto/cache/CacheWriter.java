/*
 * Gives a single static check over SessionManager's shared instance; the getProperty default of
 * "false" makes a missing key read as off.
 */
package garteto.cache;

import garteto.api.SessionManager;

/**
 * Settings of the publisher session that the share screen reads.
 */
public class CacheWriter
{
	/**
	 * Whether sharing earns the rewarded full screen: the session setting "rewardEnabled", which
	 * only the exact value "true" turns on; off without a session.
	 */
	public static boolean isRewardEnabled()
	{
		SessionManager session = SessionManager.getInstance();
		return session != null && session.getConfig() != null
				&& session.getConfig().getProperty("rewardEnabled", "false").equals("true");
	}
}
