/*
 * Sends Google Analytics page views and events through EasyTracker's shared tracker. The
 * constructor binds the tracker to the activity and tags it with the app version code. The track
 * methods send fixed view or event names and swallow any exception. sendEvent2 and
 * sendEventWithDimension attach the player's level as custom dimensions before sending.
 */
package garteto.util;

import com.calnoria.android.TaldetorApplication;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import garteto.battle.UserDataManager;

public class AnalyticsTracker {
	private Tracker tracker;
	
	public AnalyticsTracker(MainActivity mainActivity) {
		
		EasyTracker.getInstance().setContext(mainActivity);
		tracker = EasyTracker.getTracker();
		tracker.setAppVersion(String.valueOf(TaldetorApplication.versionCode));
		
	}
	
	public static void trackShopView() {
		// Any exception from the tracker is discarded here, so a failed view never reaches the
		// calling screen.
		try {
			EasyTracker.getTracker().sendView("pv_enter_shop");
		} catch (Exception e) { }
	}
	
	public static void trackFriendCageView() {
		try{
			EasyTracker.getTracker().sendView("pv_visit_friend_cage");
		}catch (Exception e) {}
	}
	
	public static void trackGoalDialogView() {
		try{
			EasyTracker.getTracker().sendView("pv_open_goal_dialog");
		}catch (Exception e) {}
	}
	
	public static void trackAchievementView() {
		try{
			EasyTracker.getTracker().sendView("pv_open_achievement_dialog");
		}catch(Exception e) {}
	}
	
	public static void trackEggPutView() {
		try{
			EasyTracker.getTracker().sendView("pv_putegg_in_friends_basket");
		}catch(Exception e) {}
	}
	
	public static void trackGiftFriendView() {
		try{
			EasyTracker.getTracker().sendView("pv_visit_friend_from_gifts");
		}catch(Exception e) {}
	}
	
	public static void trackScreenshot() {
		try{
			EasyTracker.getTracker().sendEvent("screenshot", "event_save_screenshot", "", 0L);
		}catch(Exception e) {}
	}
	
	public static void sendEvent2(String cat, String action, String label, long val) {
		// Set outside any try, so an exception here, or from the final sendEvent, reaches the
		// caller. Only a failure on dimension 2 is printed and skipped.
		EasyTracker.getTracker().setCustomDimension(1, String.valueOf(UserDataManager.getInstance().userData.level));
		
		try {
			EasyTracker.getTracker().setCustomDimension(2, String.valueOf(UserDataManager.getInstance().userData.level));	
		} catch (Exception e) {
			e.printStackTrace();
		}
		EasyTracker.getTracker().sendEvent(cat, action, label, val);
	}
	
	public static void sendEventWithDimension(String cat, String action, String label, long val, int previousLevel) {
		EasyTracker.getTracker().setCustomDimension(1, String.valueOf(UserDataManager.getInstance().userData.level));
		
		try {
			EasyTracker.getTracker().setCustomDimension(2, String.valueOf(UserDataManager.getInstance().userData.level));	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Dimension 3 holds the caller's previous level, so a report can compare it with the
		// current level in dimensions 1 and 2.
		EasyTracker.getTracker().setCustomDimension(3, String.valueOf(previousLevel));
		EasyTracker.getTracker().sendEvent(cat, action, label, val);
	}

}
