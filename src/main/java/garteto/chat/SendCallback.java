/*
 * Receives the result of a pull request. On a status of "ok" it passes the whole response to the
 * handleMessages method of the manager that the PullSender holds. Other statuses are dropped
 * without a log, and only request errors are logged.
 */
package garteto.chat;

import com.taldetor.android.Logger;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class SendCallback implements ServerApi.ApiCallback {
	final PullSender sender;

	SendCallback(PullSender sender) {
		this.sender = sender;
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		if (response.optString("status").equals("ok")) {
			sender.chat.handleMessages(response);
		}
	}

	@Override
	public void onError(String errorMessage, Exception e) {
		Logger.log("viking", new Object[] { "Send Chat Message was  Unsuccessful!!!" });
	}
}
