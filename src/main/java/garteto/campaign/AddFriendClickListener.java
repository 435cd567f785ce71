/*
 * Confirm-button handler that closes the confirmation, shows a loading indicator and sends a
 * neighbor-removal request. The reply goes to AddFriendCallback, which keeps this listener as
 * owner so it can reach the friends dialog.
 */
package garteto.campaign;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import garteto.model.Opponent;

class AddFriendClickListener implements View.OnClickListener {

	final FriendsDialog		owner;
	private final ConfirmDialog	dialog;
	private final Opponent		neighbor;

	AddFriendClickListener(FriendsDialog friendsDialog, ConfirmDialog dialog, Opponent neighbor) {
		this.owner = friendsDialog;
		this.dialog = dialog;
		this.neighbor = neighbor;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		VikingGame.getInstance().activity.showLoading("");
		ServerApi.removeNeighbor(neighbor.userId2, new AddFriendCallback(this, neighbor));
	}

}
