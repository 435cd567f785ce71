/*
 * Runs on the UI thread after a removal and redraws the friends list. When fewer than two entries
 * remain, for example one, it shows the add-friend layout again.
 */
package garteto.campaign;

import android.view.View;

import com.calnoria.viking.R;

class AddFriendRunnable implements Runnable {

	final AddFriendCallback	owner;

	AddFriendRunnable(AddFriendCallback addFriendCallback) {
		this.owner = addFriendCallback;
	}

	@Override
	public void run() {
		owner.owner.owner.friendsAdapter.notifyDataSetChanged();
		if (owner.owner.owner.friendsAdapter.getCount() < 2) {
			owner.owner.owner.findViewById(R.id.layout_add_friend).setVisibility(View.VISIBLE);
		}
	}

}
