/*
 * Handles the current user's Facebook profile. On error it only logs. With a user, it stores the
 * id in user data and the username, link and email on the manager, then loads friends with
 * ShareCallback waiting for the result.
 */
package garteto.battle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.taldetor.android.Logger;

class UserInfoCallback implements Request.GraphUserCallback {
   final FacebookManager manager;

   UserInfoCallback(FacebookManager manager) {
      this.manager = manager;
   }

   @Override
   public void onCompleted(GraphUser user, Response response) {
      if(response.getError() != null) {
         Logger.log("fb", new Object[]{response.getError()});
      } else if(user != null) {
         UserDataManager.getInstance().userData.userId = user.getId();
         this.manager.messageText = user.getUsername();
         FacebookManager facebookManager = this.manager;
         String link = user.getLink();
         facebookManager.subjectText = link;
         Object email = user.getProperty("email");
         Object emailValue = "";
         if(email != null) {
            emailValue = email;
         }

         // A missing email becomes an empty string, so linkText is never null here.
         this.manager.linkText = emailValue.toString();
         this.manager.callback = new ShareCallback(this);
         this.manager.loadFriends();
      }
   }
}
