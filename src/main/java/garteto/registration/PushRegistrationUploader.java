/*
 * Stores a changed push registration id in the game preferences and, when a player exists, passes
 * it to the server with the caller's callback.
 */
package garteto.registration;

import garteto.api2.ServerApi;
import garteto.battle.GamePreferences;

/**
 * Keeps the push registration id current: stored in the preferences and sent to the server for
 * the signed-in player.
 */
public class PushRegistrationUploader
{
	/**
	 * Nothing happens when the id did not change; the server learns the new id only once a player
	 * id exists ("-1" is none).
	 */
	public static void updateRegistrationId(String previousId, String newId, ServerApi.ApiCallback callback)
	{
		// newId is dereferenced, so it must not be null; a null previousId simply counts as a
		// change.
		if (newId.equals(previousId))
		{
			return;
		}
		GamePreferences.getInstance().setGcmRegistrationId(newId);
		String userId = GamePreferences.getInstance().getUserId();
		// Without a player the id is only stored, and the callback is never called.
		if (!"-1".equals(userId))
		{
			ServerApi.saveGcmRegistration(userId, newId, callback);
		}
	}
}
