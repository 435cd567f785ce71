/*
 * Runnable that UpgradeClickListener posts to the UI thread while another upgrade manager is
 * active; it shows the upgrade_limit string as a toast.
 */
package garteto.shop;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class UpgradeLimitToast implements Runnable
{
    final UpgradeClickListener parent;
    
    UpgradeLimitToast(final UpgradeClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.upgrade_limit, 1);
    }
}
