/*
 * A Runnable posted to the UI thread when a purchase cannot be paid; it shows the not-enough-manna
 * string resource as a long Android toast.
 */
package garteto.spellqueue;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class NotEnoughMannaToast implements Runnable {
    final PurchaseCallback summer;

    NotEnoughMannaToast(PurchaseCallback action) {
        summer = action;
    }

    @Override
    public void run() {
		AppUtils.showToastResource(
				VikingGame.getInstance().activity.getApplicationContext(),
				R.string.not_enough_manna, Toast.LENGTH_LONG);
	}
}
