/*
 * Runnable that FeathersDialog posts to the UI thread when billing is not ready; it shows the
 * amazon_shop_not_suppoted string as a toast through the application context.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class AmazonToastRunnable implements Runnable
{
    final FeathersDialog dialog;
    
    AmazonToastRunnable(final FeathersDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.amazon_shop_not_suppoted, 1);
    }
}
