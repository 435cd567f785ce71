/*
 * Writes the array through JsonStorage using the SessionManager singleton's context. A false
 * result from the write becomes an IllegalStateException in place of a silent loss.
 */
package garteto.al;

import garteto.api.SessionManager;
import garteto.resources.JsonStorage;

import org.json.JSONArray;

/**
 * Keeps the session's app-user items in the app's private storage ("si_app_user_items", the key
 * SessionParser.clearStoredSession clears).
 */
public class CacheWriter
{
	/**
	 * Throws when the items can't be written, so the caller can report it.
	 */
	public static void writeItems(JSONArray items)
	{
		if (!new JsonStorage().writeJsonArray(SessionManager.getInstance().getContext(), "si_app_user_items", items))
		{
			throw new IllegalStateException("app user items not written");
		}
	}
}
