/*
 * Does the UI-thread part of RefreshCallback's work for both outcomes; when refresh is false, run
 * does nothing.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

class RefreshRunnable implements Runnable {
    final RefreshCallback parent;
    private final boolean refresh;

    RefreshRunnable(RefreshCallback parent, boolean refresh) {
        this.parent = parent;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        if (this.refresh) {
            VikingGame.getInstance().hideLoadingDialog();
        }
    }
}
