/*
 * Shows a long toast, through the application context, with the shop-not-supported string
 * resource; being a Runnable lets it be posted to the UI thread.
 */
package garteto.campaign;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class AmazonShopToastRunnable implements Runnable {

	final FriendsDialog	owner;

	AmazonShopToastRunnable(FriendsDialog friendsDialog) {
		this.owner = friendsDialog;
	}

	@Override
	public void run() {
		AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(),
				R.string.amazon_shop_not_suppoted, Toast.LENGTH_LONG);
	}

}
