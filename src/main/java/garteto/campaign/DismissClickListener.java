/*
 * Click handler whose only action is to dismiss the confirmation dialog it was built with, leaving
 * the friends dialog open.
 */
package garteto.campaign;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final FriendsDialog		owner;
	private final ConfirmDialog	dialog;

	DismissClickListener(FriendsDialog friendsDialog, ConfirmDialog dialog) {
		this.owner = friendsDialog;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
