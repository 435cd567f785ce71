/*
 * Runnable that shows the level_limit string resource as a toast through AppUtils, using the game
 * activity's application context.
 */
package garteto.shop;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class LevelLimitToast2 implements Runnable {
    final PurchaseTouchListener listener;
    
    LevelLimitToast2(final PurchaseTouchListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.level_limit, 1);
    }
}
