/*
 * Shows a full-screen ad built from the title and message string resources only when the rollout
 * check passes for this activity, then records an analytics event.
 */
package garteto.resources;

import android.app.Activity;

import com.taldetor.android.Logger;
import garteto.rollout.FullScreenRollout;

public class FullScreenAdHelper {

	private static String logTag = FullScreenAdHelper.class.getSimpleName() + " - ";
	
	public static void showRewardedFullScreen(String id, Activity c, int rollout, int titleId, int messageId){
		
		if(FullScreenRollout.rollOut(c,rollout)){
			
			Logger.debug(logTag, "Myus anqam FS kvaeles!");
			AdShower.show("", c.getString(titleId), "", c.getString(messageId), c, 0);
			
			// The action is "full_screen_rewarded_" plus id, so id "x" gives
			// "full_screen_rewarded_x".
			AnalyticsTracker.getInstance(c).trackEvent("rewards", "full_screen_rewarded_"+id, id,1);
		}
	}

	
}
