/*
 * Handles the response to a chat message list request. When the status is "ok", each JSON entry
 * becomes a ChatMessage and is appended to the manager's list. The timestamp of entry 0 is stored
 * as lastMessageId. If the user's lastSeenMessageId is below that value, the static sending flag
 * is set and the panel's exclamation mark is shown.
 */
package garteto.chat;

import com.taldetor.android.Logger;
import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesCallback implements ServerApi.ApiCallback {
	final ClanChatManager chat;

	MessagesCallback(ClanChatManager chat) {
		this.chat = chat;
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		if (response.optString("status").equals("ok")) {
			JSONArray messages = response.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				ChatMessage message = new ChatMessage(
						messages.getJSONObject(i));
				// Only the first entry sets the marker. If the array is empty, lastMessageId keeps
				// its earlier value, and that value is what the next check compares.
				if (i == 0) {
					chat.lastMessageId = message.timestamp;
				}
				chat.messages.add(message);
			}

			// Integer.valueOf requires lastMessageId to be numeric, or it throws.
			if (UserDataManager.getInstance().userData.lastSeenMessageId < Integer
					.valueOf(chat.lastMessageId)) {
				ClanChatManager.sending = true;
				ClanChatPanel.instance.showExclamation();
			}
		}
	}

	@Override
	public void onError(String errorMessage, Exception e) {
		Logger.log("viking", new Object[] { "Send Chat Message was  Unsuccessful!!!" });
	}
}
