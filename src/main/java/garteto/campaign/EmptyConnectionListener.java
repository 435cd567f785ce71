/*
 * Callback that ServerErrorDialog.retry passes to ServerApi.wakeRequestQueue; both onSuccess and
 * onError are empty, so the outcome of the wake-up is ignored.
 */
package garteto.campaign;

import org.json.JSONObject;

import garteto.api2.ServerApi;

class EmptyConnectionListener implements ServerApi.ApiCallback {
	final ServerErrorDialog dialog;

	EmptyConnectionListener(final ServerErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(final JSONObject result) {
	}

	@Override
	public void onError(final String error, final Exception e) {
	}
}
