/*
 * Runnable that shows the upgrade_limit string resource as a toast through AppUtils, using the
 * game activity's application context.
 */
package garteto.shop;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class UpgradeLimitToast2 implements Runnable {
    final PurchaseTouchListener listener;
    
    UpgradeLimitToast2(final PurchaseTouchListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.upgrade_limit, 1);
    }
}
