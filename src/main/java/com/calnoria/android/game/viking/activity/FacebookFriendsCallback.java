/*
 * Collects the "uid" of every entry in the Graph response's "data" array into the activity's
 * fbFriends as a comma-separated string, then calls returnUserResult.
 */
package com.calnoria.android.game.viking.activity;

import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONArray;
import org.json.JSONException;

class FacebookFriendsCallback implements Request.Callback
{
    final FacebookActivity activity;
    
    FacebookFriendsCallback(final FacebookActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(final Response response) {
        try {
            // The list is reset first so that an earlier list never leaks into this result, and an
            // empty array leaves it empty.
            this.activity.fbFriends = "";
            final JSONArray jsonArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final FacebookActivity activity = this.activity;
                    activity.fbFriends = String.valueOf(activity.fbFriends) + jsonArray.getJSONObject(i).getString("uid") + ",";
                }
                // Drops the trailing comma: uids 11 and 22 give "11,22," and then "11,22".
                this.activity.fbFriends = this.activity.fbFriends.substring(0, this.activity.fbFriends.length() - 1);
            }
        }
        catch (JSONException ex) {
            // A malformed entry clears the partial list instead of keeping the uids read so far.
            this.activity.fbFriends = "";
            ex.printStackTrace();
        }
        this.activity.returnUserResult();
    }
}
