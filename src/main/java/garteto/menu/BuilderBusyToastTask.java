/*
 * Runnable that BuildListener posts to the UI thread when no worker is free. It shows the
 * builder_is_busy string resource as a toast.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class BuilderBusyToastTask implements Runnable {
    final BuildListener owner;
    
    BuilderBusyToastTask(BuildListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.builder_is_busy, 0);
    }
}
