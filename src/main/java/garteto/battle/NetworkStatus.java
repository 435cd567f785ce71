/*
 * Keeps one pending fight-log id in a lazily created single instance; it starts empty and only the
 * setter replaces it.
 */
package garteto.battle;

/**
 * Remembers the id of a fight log that still waits for the server; empty when none does.
 */
public class NetworkStatus
{
	private static NetworkStatus instance;
	private String pendingFightLogId = "";

	public static NetworkStatus getInstance()
	{
		if(instance == null)
			instance = new NetworkStatus();
		return instance;
	}

	public void setPendingFightLogId(String pendingFightLogId)
	{
		this.pendingFightLogId = pendingFightLogId;
	}
}
