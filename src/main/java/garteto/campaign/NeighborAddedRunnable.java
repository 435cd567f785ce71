/*
 * Runs on the UI thread after a neighbor is added. It hides the loading indicator, shows a success
 * toast, appends the neighbor to the friends adapter's list and redraws both the search and
 * friends lists.
 */
package garteto.campaign;

import android.view.View;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.model.Opponent;
import garteto.util.AppUtils;

class NeighborAddedRunnable implements Runnable {

	final NeighborCallback	owner;
	private final Opponent	neighbor;

	NeighborAddedRunnable(NeighborCallback neighborCallback, Opponent neighbor) {
		this.owner = neighborCallback;
		this.neighbor = neighbor;
	}

	@Override
	public void run() {
		VikingGame.getInstance().activity.hideLoading();
		AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(),
				R.string.friend_add_success, Toast.LENGTH_SHORT);
		// The neighbor goes straight into the adapter's backing list, so only the notify calls
		// below make it appear.
		this.owner.owner.friendsAdapter.friends.add(neighbor);
		this.owner.owner.searchAdapter.notifyDataSetChanged();
		this.owner.owner.friendsAdapter.notifyDataSetChanged();
		// Two or more friends hide the add-friend layout; going from 1 to 2 hides it, and the
		// removal path shows it again below 2.
		if (this.owner.owner.friendsAdapter.getCount() >= 2) {
			this.owner.owner.findViewById(R.id.layout_add_friend).setVisibility(View.GONE);
		}
	}

}
