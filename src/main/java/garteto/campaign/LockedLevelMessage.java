/*
 * Runnable that LevelFlagListener posts to the UI thread so the locked-map toast is shown from
 * that thread.
 */
package garteto.campaign;

import garteto.util.AppUtils;
import com.calnoria.android.game.viking.VikingGame;

class LockedLevelMessage implements Runnable {
    final LevelFlagListener listener;

    LockedLevelMessage(LevelFlagListener levelFlagListener) {
        this.listener = levelFlagListener;
    }

    @Override
    public void run() {
        AppUtils.showToast(VikingGame.getInstance().activity, "This map is locked.", 0);
    }
}
