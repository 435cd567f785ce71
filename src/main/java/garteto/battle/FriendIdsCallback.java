/*
 * Turns a Facebook response into a comma-separated string of every uid in its data array and hands
 * it to the manager's callback, if one is set. JSON errors and null pointers met while reading the
 * response both yield an empty string.
 */
package garteto.battle;

import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONArray;
import org.json.JSONException;

class FriendIdsCallback implements Request.Callback {
   final FacebookManager manager;

   FriendIdsCallback(FacebookManager manager) {
      this.manager = manager;
   }

   @Override
   public void onCompleted(Response response) {
      String friendIds = "";
      try {
         JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
         int length = data.length();
         if(length > 0) {
            for(int i = 0; i < data.length(); ++i) {
               friendIds = new StringBuilder(String.valueOf(friendIds)).append(data.getJSONObject(i).getString("uid")).append(",").toString();
            }

            // Removes the trailing comma. For example, entries 11 and 22 build "11,22," and end as
            // "11,22".
            friendIds = friendIds.substring(0, friendIds.length() - 1);
         }
      } catch (JSONException e) {
         friendIds = "";
         e.printStackTrace();
      } catch (NullPointerException e) {
         friendIds = "";
         e.printStackTrace();
      } finally {
         // The callback is always told, also when the request failed
         if(this.manager.callback != null) {
            this.manager.callback.onResult(friendIds);
         }

      }

   }
}
