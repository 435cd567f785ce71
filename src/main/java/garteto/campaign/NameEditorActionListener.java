/*
 * Handles the keyboard action for ChangeNameDialog's name field: on IME_ACTION_DONE it shows the
 * loading overlay and sends the field's text to ServerApi.renameUser. EditorRenameResponseHandler
 * receives the reply.
 */
package garteto.campaign;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;

class NameEditorActionListener implements TextView.OnEditorActionListener {
	final ChangeNameDialog dialog;

	NameEditorActionListener(final ChangeNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			VikingGame.getInstance().activity.showLoadingDialog("");
			final String newName = dialog.nameInput.getText().toString();
			ServerApi.renameUser(newName, new EditorRenameResponseHandler(this));
		}
		// Returns false even after handling Done, so the action is not reported as consumed and
		// the framework's default handling is not suppressed.
		return false;
	}
}
