/*
 * Applies a successful OK-button rename on the UI thread: it writes the new name into
 * userData.nickname and selfInfo.firstName, shows the rename_success toast, and records the name
 * as the dialog's currentName.
 */
package garteto.campaign;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.util.AppUtils;

class DialogRenameSuccessToast implements Runnable {
	final DialogRenameResponseHandler handler;
	private final String name;

	DialogRenameSuccessToast(final DialogRenameResponseHandler handler, final String name) {
		this.handler = handler;
		this.name = name;
	}

	@Override
	public void run() {
		UserDataManager.getInstance().userData.nickname = name;
		UserDataManager.getInstance().userData.selfInfo.firstName = name;

		AppUtils.showToast(
				VikingGame.getInstance().activity.getApplicationContext(),
				handler.dialog.context.getString(R.string.rename_success),
				Toast.LENGTH_SHORT);

		// This runs before DialogRenamedNotifier, because the handler posts this runnable first.
		handler.dialog.currentName = name;
	}
}
