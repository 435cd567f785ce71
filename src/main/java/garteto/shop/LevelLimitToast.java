/*
 * Runnable that UpgradeClickListener posts to the UI thread when a spell upgrade is refused; it
 * shows the level_limit string as a toast.
 */
package garteto.shop;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class LevelLimitToast implements Runnable
{
    final UpgradeClickListener parent;
    
    LevelLimitToast(final UpgradeClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.level_limit, 1);
    }
}
