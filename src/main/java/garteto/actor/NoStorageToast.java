/*
 * Shows the no-storage text as a short Android toast. CollectibleActor posts it when a bubble tap
 * cannot claim because nothing is stored or no storage building exists.
 */
package garteto.actor;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class NoStorageToast implements Runnable {
	NoStorageToast(CollectibleActor collectible) {
		this.collectible = collectible;
	}

	final CollectibleActor collectible;

	@Override
	public void run() {
		AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.no_storage, Toast.LENGTH_SHORT);
	}
}
