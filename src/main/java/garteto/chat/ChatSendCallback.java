/*
 * Handles the server reply to a sent chat message. When the reply's status is "ok", its message
 * list goes into the owning manager the same way other batches do; an absent status reads as ""
 * and is ignored, and errors are only logged.
 */
package garteto.chat;

import org.json.JSONException;
import org.json.JSONObject;

import com.taldetor.android.Logger;
import garteto.api2.ServerApi;

class ChatSendCallback implements ServerApi.ApiCallback
{
    final ClanChatManager owner;
    
    ChatSendCallback(final ClanChatManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(final JSONObject response) throws JSONException {
        final String responseCode = response.optString("status");
        if (responseCode.equals("ok")) {
            this.owner.handleMessages(response);
        }
    }
    
    @Override
    public void onError(final String responseCode, final Exception e) {
        Logger.log("viking", new Object[] { "Send Chat Message was  Unsuccessful!!!" });
    }
}
