/*
 * Server callback for renames started from the OK button of ChangeNameDialog; only onSuccess is
 * overridden, and error handling is left to ServerApi.DefaultApiCallback.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class DialogRenameResponseHandler extends ServerApi.DefaultApiCallback {
	final ChangeNameDialog dialog;

	DialogRenameResponseHandler(final ChangeNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(final JSONObject result) throws JSONException {
		// hide loading dialog
		VikingGame.getInstance().activity.hideLoadingDialog();

		final String name = result.getString("name");
		// A returned name equal to the stored nickname counts as a failed rename: a toast plus
		// onError, and the dialog stays open. Example: nickname "abc" with response name "abc"
		// takes this branch.
		if (name.equals(UserDataManager.getInstance().userData.nickname)) {
			VikingGame.getInstance().runOnUiThread(
					new DialogNameExistsToast(this));

			if (dialog.listener != null) {
				dialog.listener.onError(dialog.context
						.getString(R.string.name_error));
			}
			
		} else {
			// Otherwise the dialog closes first. The state-updating toast runnable and the
			// listener notifier are then posted to the UI thread in that order, so the nickname is
			// already updated when onRenamed runs.
			dialog.dismiss();
			
			VikingGame.getInstance().runOnUiThread(
					new DialogRenameSuccessToast(this, name));

			if (dialog.listener != null) {
				VikingGame.getInstance().runOnUiThread(
						new DialogRenamedNotifier(this, name));
			}
		}
	}
}
