/*
 * Receives the loaded friend id string and passes it to the activity's syncFacebookUser, together
 * with the user id and the three texts that UserInfoCallback stored on the manager.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

class ShareCallback implements FacebookManager.StringCallback {
   final UserInfoCallback userInfoCallback;

   ShareCallback(UserInfoCallback userInfoCallback) {
      this.userInfoCallback = userInfoCallback;
   }

   @Override
   public void onResult(String friendIds) {
      VikingGame.getInstance().activity.syncFacebookUser(UserDataManager.getInstance().userData.userId, this.userInfoCallback.manager.messageText, this.userInfoCallback.manager.subjectText, this.userInfoCallback.manager.linkText, friendIds);
   }
}
