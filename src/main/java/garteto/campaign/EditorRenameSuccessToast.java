/*
 * Applies a successful keyboard-initiated rename on the UI thread: it copies the new name into the
 * stored nickname and selfInfo.firstName, and shows the rename_success toast. It then sets
 * currentName on the dialog behind the handler's NameEditorActionListener.
 */
package garteto.campaign;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.util.AppUtils;

class EditorRenameSuccessToast implements Runnable {
	final EditorRenameResponseHandler handler;
	private final String name;

	EditorRenameSuccessToast(final EditorRenameResponseHandler handler, final String name) {
		this.handler = handler;
		this.name = name;
	}

	@Override
	public void run() {
		UserDataManager.getInstance().userData.nickname = name;
		UserDataManager.getInstance().userData.selfInfo.firstName = name;
		
		AppUtils.showToast(
				VikingGame.getInstance().activity.getApplicationContext(),
				handler.listener.dialog.context.getString(R.string.rename_success),
				Toast.LENGTH_SHORT);

		// Posted before EditorRenamedNotifier, so currentName is set by the time the listener
		// hears of the rename.
		handler.listener.dialog.currentName = name;
	}
}
