/*
 * Keyboard-Done counterpart of DialogNameExistsToast: on the UI thread it shows the short
 * name_exists toast, reaching the dialog's context through the handler's NameEditorActionListener.
 */
package garteto.campaign;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class EditorNameExistsToast implements Runnable {
	final EditorRenameResponseHandler handler;

	EditorNameExistsToast(final EditorRenameResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AppUtils.showToast(VikingGame.getInstance().activity
				.getApplicationContext(),
				handler.listener.dialog.context.getString(R.string.name_exists),
				Toast.LENGTH_SHORT);
	}
}
