/*
 * Server callback for renames started by the keyboard Done action. It mirrors
 * DialogRenameResponseHandler step for step but reaches ChangeNameDialog through listener.dialog,
 * and leaves error handling to ServerApi.DefaultApiCallback.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.api2.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class EditorRenameResponseHandler extends ServerApi.DefaultApiCallback {
	final NameEditorActionListener listener;

	EditorRenameResponseHandler(final NameEditorActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(final JSONObject result) throws JSONException {
		// hide loading dialog
		VikingGame.getInstance().activity.hideLoadingDialog();

		final String name = result.getString("name");
		// Same rule as the button path: a returned name equal to the current nickname is reported
		// through a toast and onError, and the dialog remains open for another try.
		if (name.equals(UserDataManager.getInstance().userData.nickname)) {
			VikingGame.getInstance().runOnUiThread(
					new EditorNameExistsToast(this));

			if (listener.dialog.listener != null) {
				listener.dialog.listener.onError(listener.dialog.context
						.getString(R.string.name_error));
			}
		} else {
			// On success the dialog is dismissed first. The nickname update and then the onRenamed
			// call follow on the UI thread, in the order they are posted.
			listener.dialog.dismiss();

			VikingGame.getInstance().runOnUiThread(
					new EditorRenameSuccessToast(this, name));

			if (listener.dialog.listener != null) {
				VikingGame.getInstance().runOnUiThread(
						new EditorRenamedNotifier(this, name));
			}
		}
	}
}
