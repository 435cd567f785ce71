/*
 * A Runnable posted to the UI thread when a refund does not fit in storage; it shows the
 * full-storage string as a long Android toast.
 */
package garteto.spellqueue;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class FullStorageToast implements Runnable {
    final RemoveUnitCallback summer;

    FullStorageToast(RemoveUnitCallback action) {
        summer = action;
    }

    @Override
    public void run() {
		AppUtils.showToastResource(
				VikingGame.getInstance().activity.getApplicationContext(),
				R.string.full_storage, Toast.LENGTH_LONG);
	}
}
