/*
 * Handles a Facebook request response by building manager.suggestions, a comma-separated list of
 * uids taken from data entries that have a device whose os is Android, and then calls
 * manager.inviteFriends, also after a JSON error. The field is reset to empty first, so results
 * never mix with an earlier call, and a JSON error leaves it empty.
 */
package garteto.battle;

import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONArray;
import org.json.JSONException;

class CollectDeviceUids implements Request.Callback {
   final FacebookManager manager;

   CollectDeviceUids(FacebookManager manager) {
      this.manager = manager;
   }

   @Override
   public void onCompleted(Response response) {
      try {
         this.manager.suggestions = "";
         JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
         if(data.length() > 0) {
            for(int i = 0; i < data.length(); ++i) {
               JSONArray devices = data.getJSONObject(i).getJSONArray("devices");

               for(int j = 0; j < devices.length(); ++j) {
                  // A uid is appended once for each matching device. For example, uids 11 and 22
                  // with one Android device each give "11,22," here, which is trimmed below to
                  // "11,22".
                  if(devices.getJSONObject(j).optString("os", "").equals("Android")) {
                     FacebookManager facebookManager = this.manager;
                     StringBuilder builder = new StringBuilder(String.valueOf(facebookManager.suggestions));
                     facebookManager.suggestions = builder.append(data.getJSONObject(i).getString("uid")).append(",").toString();
                  }
               }
            }

            // Drop the trailing comma when at least one friend was added
            if(this.manager.suggestions.length() > 0) {
               this.manager.suggestions = this.manager.suggestions.substring(0, this.manager.suggestions.length() - 1);
            }
         }
      } catch (JSONException e) {
         this.manager.suggestions = "";
         e.printStackTrace();
      }

      this.manager.inviteFriends();
   }
}
