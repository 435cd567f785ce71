/*
 * Reports a JSONObject result via onSuccess, or onFailure with its Exception.
 */
package garteto.callback;

import org.json.JSONObject;

public interface JsonResponseCallback {

	public void onSuccess(JSONObject response);

	public void onFailure(JSONObject err, Exception e);

}
